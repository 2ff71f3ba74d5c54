// Stand-in for the card host SDK's card: its id, size, host, index on the host and page.
package com.oplus.pantanal.seedling.bean;

public class SeedlingCard {
    private final String cardId;
    private final SeedlingCardSizeEnum size;
    private final SeedlingHostEnum host;
    private final int cardIndex;
    private final String pageId;

    public SeedlingCard(String cardId, SeedlingCardSizeEnum size, SeedlingHostEnum host, int cardIndex, String pageId) {
        this.cardId = cardId;
        this.size = size;
        this.host = host;
        this.cardIndex = cardIndex;
        this.pageId = pageId;
    }

    public String getCardId() { return cardId; }
    public SeedlingCardSizeEnum getSize() { return size; }
    public SeedlingHostEnum getHost() { return host; }
    public int getCardIndex() { return cardIndex; }
    public String getPageId() { return pageId; }
}
