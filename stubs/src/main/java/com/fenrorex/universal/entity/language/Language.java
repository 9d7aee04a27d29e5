// Stand-in for the maker's language descriptor from its language config: an id and a display name.
package com.fenrorex.universal.entity.language;

public class Language {
    private final int id;
    private final String name;

    public Language(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
