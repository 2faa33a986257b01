/*
 * Plain data holder for one channel: ChannelAdapter reads only its name and image, while the id,
 * the stream URL and the cat_id and cat_name strings are kept as they are set.
 */
package com.example.item;

public class ItemChannel {

    private int id;
    private String channelName;
    private String channelUrl;
    private String image;
    private String cat_id;
    private String cat_name;

    public void setId(int id) {
        this.id = id;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setcat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public void setcat_name(String cat_name) {
        this.cat_name = cat_name;
    }
}
