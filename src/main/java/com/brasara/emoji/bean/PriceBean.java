/*
 * An offer that is only read; its id comes from BaseBean and a purchase sends it as price_id.
 */
package com.brasara.emoji.bean;

/**
 * One membership offer of the VIP server's price list.
 */
public class PriceBean extends BaseBean {

    private String name;

    private String price;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
