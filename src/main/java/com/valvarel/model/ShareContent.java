package com.valvarel.model;

/**
 * One row of a post: type 0 the text head, 1 a picture, 2 a product.
 */
public class ShareContent {

    public int id;
    public int type;
    public String desc;
    public Data data = new Data();

    public static class Data {
        public String content;
        public String picUrl;
        public String localUrl;
        public TopicItem product;
    }
}
