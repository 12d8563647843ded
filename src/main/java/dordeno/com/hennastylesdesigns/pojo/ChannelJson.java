package dordeno.com.hennastylesdesigns.pojo;

import java.util.List;

/**
 * The YouTube Data API's answer to a channels request.
 */
public class ChannelJson {
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }
}
