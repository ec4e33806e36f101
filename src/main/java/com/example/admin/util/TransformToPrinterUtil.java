/*
 * Turns an image file into a Base64 string holding a 1-bit BMP. makeImagePrintString decodes the
 * file, paints it over white and hands it to bitmapToBinaryBmpBase64. That method writes the file
 * header, info header and two-entry palette through little-endian helpers, then packs one bit per
 * pixel: black when the RGB average is below 128, white otherwise. main shows the string wrapped
 * in a printer command for a sample file.
 */
package com.example.admin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 实现将本地图片转换成可打印Base64编码单色图片字符串功能
 */
public class TransformToPrinterUtil {
    public static void main(String[] args) {

        final String imageFilepath = Environment.getExternalStorageDirectory() + "/test_image.png";// 待打印图片的路径
        final String printImageBase64 = makeImagePrintString(imageFilepath);// 获取可打印Base64图片字符串
        final String printImageString = "*image c 100*100 data:base64;" + printImageBase64 + "\r\n";// 要打印的指令字符串
        System.out.println(printImageString);
    }

    /**
     * 根据待打印图片的本地路径，获取可打印的Base64图片字符串
     * 
     * @param imageFilepath 待打印的图片本地路径
     */
    public static String makeImagePrintString(String imageFilepath) {
        Bitmap imageBitmap = getImageBitMap(imageFilepath);
        // decodeFile yields null for a missing or undecodable file, and that null is passed
        // straight on to the caller.
        if (imageBitmap == null) {
            return null;
        }
        // A fully transparent pixel reads as RGB 0, which averages to 0 and would become black;
        // once composited over white it becomes white.
        String printImageBase64 = bitmapToBinaryBmpBase64(drawBg4Bitmap(Color.WHITE, imageBitmap));
        return printImageBase64;
    }

    /**
     * 实现位图转换成单色位图Base64编码，返回编码之后的Base64的字符串
     * 
     * @param mBitmap 待转换的位图
     * @return 返回Base64编码之后的单色打印Base64字符串
     */
    private static String bitmapToBinaryBmpBase64(Bitmap mBitmap) {
        if (mBitmap == null) {
            return null;
        }
        /* 1.定义文件大小等变量 */
        int nBmpWidth = mBitmap.getWidth();// 获取位图宽
        int nBmpHeight = mBitmap.getHeight();// 获取位图高
        int wWidth;// 每个扫描行的字节数
        int bufferSize;// 打印数据缓冲区的大小
        {
            // Row bytes are width/8 rounded up, then rounded up to a multiple of 4. For width 100:
            // 100 % 8 = 4, so 100/8 + 1 = 13; 13 % 4 = 1, so 13 + 3 = 16. A 100-pixel-high image
            // then needs a bufferSize of 1600.
            if ((wWidth = nBmpWidth % 8) != 0) {
                wWidth = (nBmpWidth / 8) + 1;
            } else {
                wWidth = nBmpWidth / 8;
            }

            if ((wWidth % 4) != 0) {
                wWidth = (wWidth + (4 - (wWidth % 4)));
            }

            bufferSize = nBmpHeight * (wWidth);// 计算打印缓冲区的大小
        }
        try {
            /* 2.建立输出流，写入14字节的BMP文件头 */
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int bfType = 0x4d42;// 文件类型 2个字节的字符串 "BM"
            // For a 100×100 image this gives 62 + 1600 = 1662 bytes, with the pixel data starting
            // at offset 62.
            long bfSize = 14 + 40 + 8 + bufferSize; // 文件长度 4个字节的整数(文件头的14个字节+信息头的40个字节+8个字节的颜色表+打印缓冲区)
            int bfReserved1 = 0; // 保留字 2个字节的整数
            int bfReserved2 = 0; // 保留字 2个字节的整数
            long bfOffBits = 14 + 40 + 8;// 打印数据缓冲区的开始位置距离文件头的长度
            // The header values are written low byte first, so 0x4d42 is emitted as 0x42 and then
            // 0x4d.
            writeWord(baos, bfType);
            writeDword(baos, bfSize);
            writeWord(baos, bfReserved1);
            writeWord(baos, bfReserved2);
            writeDword(baos, bfOffBits);
            /*
             * 3.写入信息头：位图的宽高，分辨率和颜色深度（单色位图）
             */
            long biSize = 40;// 信息头的长度
            long biWidth = nBmpWidth; // 位图的宽度
            long biHeight = nBmpHeight;// 位图的高度
            int biPlanes = 1; // 目标设备的平面数，必须为1
            int biBitCount = 1;// 每个像素的位数(1:单色位图,4：16色位图,8：256色位图，16：高彩色位图,24：真彩色位图,32：32位增强型真彩色位图)
            long biCompression = 0;// 压缩类型
            long biSizeImage = bufferSize; // 位图数据缓冲区的大小，单位是字节
            long biXpelsPerMeter = 0;// 水平分辨率,像素每米
            long biYPelsPerMeter = 0;// 垂直分辨率,像素每米
            long biClrUsed = 0; // 实际使用的颜色数，0表示由biBitCount决定
            long biClrImportant = 0;// 位图显示过程中重要的颜色数,为0则认为所有颜色都重要。
            writeDword(baos, biSize);
            writeLong(baos, biWidth);
            writeLong(baos, biHeight);
            writeWord(baos, biPlanes);
            writeWord(baos, biBitCount);
            writeDword(baos, biCompression);
            writeDword(baos, biSizeImage);
            writeLong(baos, biXpelsPerMeter);
            writeLong(baos, biYPelsPerMeter);
            writeDword(baos, biClrUsed);
            writeDword(baos, biClrImportant);
            /*
             * 4.位图的颜色索引表：对于2色位图，长度是8个字节，每个颜色用4个字节描述(B G R 未用)。
             * 索引0为黑，索引1为白
             */
            writeColor(baos, 0x000000);
            writeColor(baos, 0x00FFFFFF);
            /*
             * 5.每像素一位，高位在左，低位在右排列位图数据。扫描行从图形底部向顶部排列，
             * 每个扫描行以4字节对齐，不足者以0填充
             */
            /* 6.循环设置每个像素点颜色 */
            byte[] bmpData = new byte[bufferSize];// 实例打印数据缓冲区
            // nBufferRow is the buffer row being filled; it starts at height-1 and counts down.
            int wRow, nColIndex = 0, nBufferRow = nBmpHeight - 1;// 定义循环变量
            // Source rows are read top to bottom while nBufferRow fills the buffer bottom to top.
            // This matches the positive biHeight written in the header.
            for (wRow = 0; wRow < nBmpHeight; wRow++) {//行
                String colorStr = "";
                for (int wCol = 0; wCol < nBmpWidth; wCol++) {//列
                    int pixelColor = mBitmap.getPixel(wCol, wRow);
                    int blue = Color.blue(pixelColor);
                    int green = Color.green(pixelColor);
                    int red = Color.red(pixelColor);
                    // 取RGB的平均值生成黑白图片
                    int Y = (blue + green + red) / 3;
                    // Example: RGB (200, 100, 30) averages to 110, which is below 128, so the
                    // pixel becomes a 0 bit, black.
                    if (Y < 128) {
                        colorStr += "0";// 0-黑
                    } else {
                        colorStr += "1";// 1-白
                    }
                    // Every eighth column, the eight collected characters are parsed as binary
                    // with the leftmost pixel as the high bit; "11111111" gives 255, stored as
                    // byte 0xFF.
                    if (((wCol + 1) % 8) == 0) {
                        int colorInt = Integer.parseInt(colorStr, 2);
                        bmpData[(nBufferRow) * (wWidth) + (nColIndex)] = (byte) colorInt;
                        nColIndex++;
                        colorStr = "";
                    }
                    // Runs only at the last column of a width that is not a multiple of 8, once
                    // all full bytes are stored. For width 100, columns 96 to 99 leave four bits,
                    // and four "1"s fill the low bits with white. The byte goes to index 12, and
                    // indexes 13 to 15 are zeroed. For a width that is a multiple of 8, the
                    // padding bytes stay at the array's initial zero.
                    if (wCol == (nBmpWidth - 1) && nColIndex == nBmpWidth / 8
                            && (nBmpWidth % 8) != 0) {
                        for (int i = 0; i < (8 - (nBmpWidth % 8)); i++) {
                            colorStr += "1";
                        }
                        int colorInt = Integer.parseInt(colorStr, 2);
                        bmpData[(nBufferRow) * (wWidth) + (nColIndex)] = (byte) colorInt;
                        nColIndex++;
                        // 如果不够,0
                        if (nColIndex < wWidth) {
                            for (int i = 0; i < (wWidth - nColIndex); i++) {
                                bmpData[(nBufferRow) * (wWidth) + (nColIndex + i)] = 0;
                            }
                        }
                    }
                }
                nBufferRow--;
                nColIndex = 0;
            }
            /* 7.数组写入流 */
            baos.write(bmpData);
            baos.flush();
            /* 8.返回编码字符串 */
            return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);//Base64.NO_WRAP 中间不换行
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception while writing or encoding is printed, and the caller receives null, the
        // same result as a failed decode.
        return null;
    }

    /**
     * Writes the low 16 bits of value, low byte first.
     */
    private static void writeWord(OutputStream stream, int value) throws IOException {
        byte[] b = new byte[2];
        b[0] = (byte) (value & 0xff);
        b[1] = (byte) (value >> 8 & 0xff);
        stream.write(b);
    }

    /**
     * Writes the low 32 bits, low byte first; 1662 is written as 0x7E, 0x06, 0x00, 0x00.
     */
    private static void writeDword(OutputStream stream, long value) throws IOException {
        byte[] b = new byte[4];
        b[0] = (byte) (value & 0xffL);
        b[1] = (byte) (value >> 8 & 0xffL);
        b[2] = (byte) (value >> 16 & 0xffL);
        b[3] = (byte) (value >> 24 & 0xffL);
        stream.write(b);
    }

    /**
     * Writes the same bytes as writeDword; the header uses it for the width, height and resolution
     * fields.
     */
    private static void writeLong(OutputStream stream, long value) throws IOException {
        byte[] b = new byte[4];
        b[0] = (byte) (value & 0xffL);
        b[1] = (byte) (value >> 8 & 0xffL);
        b[2] = (byte) (value >> 16 & 0xffL);
        b[3] = (byte) (value >> 24 & 0xffL);
        stream.write(b);
    }

    /**
     * Copies the low byte of value into the blue, green and red slots, so 0x000000 yields black
     * and 0x00FFFFFF yields 0xFF in all three, white.
     */
    private static void writeColor(OutputStream stream, int value) throws IOException {
        byte[] b = new byte[4];
        b[0] = (byte) (value & 0xff);// b 通道
        b[1] = (byte) (value & 0xff);// g 通道
        b[2] = (byte) (value & 0xff);// r 通道
        b[3] = (byte) 0;// 未用
        stream.write(b);
    }

    /*
     * 位图添加背景色
     */
    private static Bitmap drawBg4Bitmap(int color, Bitmap orginBitmap) {
        Paint paint = new Paint();
        paint.setColor(color);
        Bitmap bitmap = Bitmap.createBitmap(orginBitmap.getWidth(), orginBitmap.getHeight(),
                orginBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        // The white rectangle is drawn first, so the source bitmap is composited over it.
        canvas.drawRect(0, 0, orginBitmap.getWidth(), orginBitmap.getHeight(), paint);
        canvas.drawBitmap(orginBitmap, 0, 0, paint);
        return bitmap;
    }

    /**
     * 根据本地图片的路径获取Bitmap位图
     * 
     * @param imageFilepath 图片的本地路径
     * @return 返回图片的bitmap位图
     */
    private static Bitmap getImageBitMap(String imageFilepath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // opts carries no settings, so the file is decoded with default options.
        Bitmap imageBitmap = BitmapFactory.decodeFile(imageFilepath, opts);
        return imageBitmap;
    }
}
