package com.dravabex.seller.view.sidebar;

/**
 * One entry of the index bar: its title, the list position it starts at (-1 when the list has
 * no such entry) and how many entries it spans.
 */
public class Section {

    private final int index;
    private final String title;
    private final int weight;

    public Section(int index, String title, int weight) {
        this.index = index;
        this.title = title;
        this.weight = weight;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public int getWeight() {
        return weight;
    }
}
