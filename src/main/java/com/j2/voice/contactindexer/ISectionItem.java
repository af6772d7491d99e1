/*
 * Marks list entries as section headers or ordinary rows for indexing.
 */
package com.j2.voice.contactindexer;

public interface ISectionItem {

    public boolean isSectionItem();
}
