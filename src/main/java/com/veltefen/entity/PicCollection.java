/*
 * Builds one picture collection from its name, identifier, category position and type. For a
 * non-zero type it reads two line lists named after the identifier, for example "love_url.txt" and
 * "love_thumb_url.txt" for identifier "love", and pairs them by index into ImageInfo entries. Size
 * is the count of URL lines. Type 0 leaves ArrImage null and Size 0.
 */
package com.veltefen.entity;

import android.app.Activity;

import com.veltefen.utilility.FileReader;

import java.util.ArrayList;

public class PicCollection {
    public String Name;
    public int CurSelectedIndex;
    public String Identifier;
    public int CategoryPos;
    public int Type;
    public int Size;
    public ArrayList<ImageInfo> ArrImage;

    public PicCollection()
    {

    }

    public PicCollection(int _Type, String _Name, int _CurSelectedIndex, String _Identifier, int _CategoryPos,Activity theActivity)
    {
        Name = _Name;
        CurSelectedIndex = _CurSelectedIndex;
        Identifier = _Identifier;
        CategoryPos = _CategoryPos;
        Type = _Type;
        // Only non-zero types load their image lists from files
        if (Type != 0)
        {
            // The thumbnail list must have at least as many lines as the URL list, because each
            // URL line takes the thumbnail at the same index.
            ArrayList<String> lstUrl = FileReader.getAllStrings(_Identifier + "_url.txt", theActivity);
            ArrayList<String> lstThumbUrl = FileReader.getAllStrings(_Identifier + "_thumb_url.txt", theActivity);

            Size = lstUrl.size();
            ArrImage = new ArrayList<ImageInfo>();
            for (int idx = 0; idx < lstUrl.size(); idx++) {
                ImageInfo image = new ImageInfo();
                image.setImageUrl(lstUrl.get(idx));
                image.setImageThumbUrl(lstThumbUrl.get(idx));

                ArrImage.add(image);
            }
        }
    }
}
