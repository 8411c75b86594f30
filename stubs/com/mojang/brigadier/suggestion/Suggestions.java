// Stand-in for brigadier's Suggestions: only what this mod calls.
package com.mojang.brigadier.suggestion;

import java.util.List;

/** Completion texts, each replacing the input from start to its end. */
public class Suggestions {
    private final int start;
    private final List<String> list;

    public Suggestions(int start, List<String> list) {
        this.start = start;
        this.list = List.copyOf(list);
    }

    public int getStart() { return start; }
    public List<String> getList() { return list; }
}
