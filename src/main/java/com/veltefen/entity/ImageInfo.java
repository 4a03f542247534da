package com.veltefen.entity;

/**
 * Holds one picture's full URL, name and thumbnail URL. Every field can be null: the empty
 * constructor sets nothing, and PicCollection never sets the name.
 */
public class ImageInfo {
    /// <summary>
    /// image Url
    /// </summary>
    private String mImageUrl;
    /// <summary>
    /// image Name
    /// </summary>
    private String mImageName;
    /// <summary>
    /// image Thumb Url
    /// </summary>
    private String mImageThumbUrl;

    /// <summary>
    /// Empty Constructor
    /// </summary>
    public ImageInfo()
    {
    }

    /// <summary>
    /// Constructor
    /// </summary>
    public ImageInfo(String sImageUrl, String sImageName, String sImageThumbUrl)
    {
        // Stores the values exactly as given. Nothing is checked, so null or empty strings are
        // accepted.
        mImageUrl = sImageUrl;
        mImageName = sImageName;
        mImageThumbUrl = sImageThumbUrl;
    }

    /// <summary>
    /// Get ImageUrl
    /// </summary>
    public String getImageUrl() {
        return mImageUrl;
    }

    /// <summary>
    /// Set ImageURL
    /// </summary>
    public void setImageUrl(String value)
    {
        mImageUrl = value;
    }

    /// <summary>
    /// Get ImageName
    /// </summary>
    public String getImageName() {
        return mImageName;
    }

    /// <summary>
    /// Set ImageName
    /// </summary>
    public void setImageName(String value)
    {
        mImageName = value;
    }

    /// <summary>
    /// Get ImageThumbUrl
    /// </summary>
    public String getImageThumbUrl() {
        return mImageThumbUrl;
    }

    /// <summary>
    /// Set ImageThumbUrl
    /// </summary>
    public void setImageThumbUrl(String value)
    {
        mImageThumbUrl= value;
    }
}
