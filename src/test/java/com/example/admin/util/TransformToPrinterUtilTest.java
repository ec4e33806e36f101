/*
 * Converts a small PNG through TransformToPrinterUtil into a Base64 one-bit BMP and checks its
 * header fields and pixel rows byte by byte. It also checks that a file that is not an image gives
 * null, and that main prints a print command for test_image.png in external storage.
 */
package com.example.admin.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes Bitmap pixels and PNG encoding and decoding real, which the
 * byte-level checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransformToPrinterUtilTest {

    /** 10 x 2: the top row five black then five white pixels, the bottom row transparent. */
    private static File image(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        for (int x = 0; x < 10; x++) {
            bitmap.setPixel(x, 0, x < 5 ? Color.BLACK : Color.WHITE);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void imageBecomesAOneBitBmpWithPaddedRowsBottomUp() throws Exception {
        File png = image(File.createTempFile("image", ".png"));
        byte[] bmp = Base64.decode(TransformToPrinterUtil.makeImagePrintString(png.getPath()), Base64.DEFAULT);
        ByteBuffer header = ByteBuffer.wrap(bmp).order(ByteOrder.LITTLE_ENDIAN);

        // Rows of 10 pixels take 2 bytes, padded to 4: 62 bytes of headers and palette, then 2 rows.
        assertEquals(70, bmp.length);
        // 0x4d42 read little-endian is the "BM" signature; offset 2 holds the file size, 10 the
        // pixel offset, 18 and 22 width and height, 28 the bit count and 34 the pixel data size.
        assertEquals(0x4d42, header.getShort(0));
        assertEquals(70, header.getInt(2));
        // 62 is 14 bytes of file header, 40 of info header and two 4-byte palette entries.
        assertEquals(62, header.getInt(10));
        assertEquals(10, header.getInt(18));
        // A positive height means the rows are stored bottom up.
        assertEquals(2, header.getInt(22));
        assertEquals(1, header.getShort(28));
        assertEquals(8, header.getInt(34));
        // Palette entry 1, at offset 58, is white, so a 1 bit is a white pixel.
        assertEquals(0xFFFFFF, header.getInt(58));
        // Bottom row first: transparent is white; the top row's five black pixels are 0 bits,
        // and its last byte ends in white bits.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xFF, 0, 0, 0x07, (byte) 0xFF, 0, 0},
                Arrays.copyOfRange(bmp, 62, 70));
    }

    @Test
    public void aFileThatIsNotAnImageGivesNull() throws Exception {
        File text = File.createTempFile("text", ".png");
        Files.write(text.toPath(), "not an image".getBytes());
        assertNull(TransformToPrinterUtil.makeImagePrintString(text.getPath()));
    }

    @Test
    public void mainPrintsThePrintCommandForTheTestImage() throws Exception {
        image(new File(Environment.getExternalStorageDirectory(), "test_image.png"));
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // main prints to System.out, so output is captured and then restored in finally, even if
        // main throws.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            TransformToPrinterUtil.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String command = printed.toString("UTF-8");
        // "Qk" is how the Base64 of "BM" begins, so the BMP follows right after the prefix.
        assertTrue(command.startsWith("*image c 100*100 data:base64;Qk"));
        // The command ends in CRLF, and println then adds the platform line separator.
        assertTrue(command.endsWith("\r\n" + System.lineSeparator()));
    }
}
