// Stand-in for the card host SDK's card: its id, size and host.
package com.oplus.pantanal.seedling.bean;

public class SeedlingCard {
    private final String cardId;
    private final SeedlingCardSizeEnum size;
    private final SeedlingHostEnum host;

    public SeedlingCard(String cardId, SeedlingCardSizeEnum size, SeedlingHostEnum host) {
        this.cardId = cardId;
        this.size = size;
        this.host = host;
    }

    public String getCardId() { return cardId; }
    public SeedlingCardSizeEnum getSize() { return size; }
    public SeedlingHostEnum getHost() { return host; }
}
