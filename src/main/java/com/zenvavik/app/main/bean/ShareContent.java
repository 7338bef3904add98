/*
 * Data holder for a share request: title, text, image and link, all kept as strings and set or
 * read only through the accessors.
 */
package com.zenvavik.app.main.bean;

import com.zenvavik.app.bean.BaseBean;

/**
 * A page's request to share.
 */
public class ShareContent extends BaseBean {
    private String title;
    private String content;
    /**
     * The image is a string reference, not image data; nothing here loads or checks it.
     */
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
