package com.example.gzj.model.entity;

/**
 * An uploaded image file: thumb is its address as the form stores it, thumb_url as lists show it.
 * Java because callers read it both through a getter by name and as a property.
 */
public class ImageBean {
    private String thumb;
    private String thumb_url;

    public String getThumb() {
        return thumb;
    }

    public String getThumb_url() {
        return thumb_url;
    }
}
