/*
 * Reads merchant records from an XML stream with Android's pull parser, filling Merchant fields
 * from the text of title, name, environment, MID and TID elements found after a merchant start
 * tag. getMerchant looks for a record whose name and environment equal the arguments and whose TID
 * is set. getMerchantList collects each record closed by a merchant end tag. Both methods print
 * and swallow exceptions, returning whatever they hold at that point.
 */
package com.example.admin.util;

import android.util.Xml;

import com.example.admin.model.Merchant;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PullParser
{
    public static Merchant getMerchant(InputStream is, String name,
            String environment)
    {
        Merchant merch = null;
        try
        {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT)
            {
                switch (type)
                {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("merchant"))
                    {
                        merch = new Merchant();
                    } else if (parser.getName().equals("title"))
                    {
                        // For an element that has text, next() steps onto that text, and the
                        // loop's own next() then lands on this element's end tag.
                        parser.next();
                        merch.title = parser.getText();
                    } else if (parser.getName().equals("name"))
                    {
                        parser.next();
                        merch.name = parser.getText();
                    } else if (parser.getName().equals("environment"))
                    {
                        parser.next();
                        merch.environment = parser.getText();
                    } else if (parser.getName().equals("MID"))
                    {
                        parser.next();
                        merch.MID = parser.getText();
                    } else if (parser.getName().equals("TID"))
                    {
                        parser.next();
                        merch.TID = parser.getText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The match is tested at every end tag, so it can fire at the TID end tag
                    // rather than the merchant end tag. An end tag seen before any merchant
                    // element dereferences a null merch; the NullPointerException is caught below
                    // and null is returned.
                    if (name.equals(merch.name)&&environment.equals(merch.environment))
                    {
                        if(merch.TID!=null){
                            return merch;
                        }
                    } 
                    break;
                }
                type = parser.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // When nothing matched, the result is the last Merchant built, which may not match the
        // arguments, or null if no merchant element appeared.
        return merch;
    }
    
    
    public static List<Merchant> getMerchantList(InputStream is){
        List<Merchant> list = null;
        Merchant merch = null;
        try
        {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        int type = parser.getEventType();

        while(type != XmlPullParser.END_DOCUMENT)
        {
           switch(type)
           {
           case XmlPullParser.START_DOCUMENT:
               // A fresh parser reports START_DOCUMENT as its first event, so the list exists
               // before any merchant is added.
               list = new ArrayList<Merchant>();
              break;
           case XmlPullParser.START_TAG:
              if(parser.getName().equals("merchant"))
               {
                  merch = new Merchant();
               }else if(parser.getName().equals("title")){
                   parser.next();
                  merch.title = parser.getText();
               }else if(parser.getName().equals("name")){
                   parser.next();
                  merch.name = parser.getText();
               }else if(parser.getName().equals("environment")){
                   parser.next();
                  merch.environment = parser.getText();
               }else if(parser.getName().equals("MID")){
                   parser.next();
                  merch.MID = parser.getText();
               }else if(parser.getName().equals("TID")){
                   parser.next();
                  merch.TID = parser.getText();
               }
              break;
           case XmlPullParser.END_TAG:
               // Only a merchant end tag adds the record and clears merch. A child tag outside any
               // merchant element therefore throws NullPointerException, and the list built so far
               // is returned.
               if(parser.getName().equals("merchant"))
               {
                  list.add(merch);
                  merch = null;
               }
              break;
           }
          type = parser.next();
        }
        }
        catch (Exception e)
        {
        e.printStackTrace();
        }
        // Null only when the parser failed before its first event was handled.
        return list;
    }
}
