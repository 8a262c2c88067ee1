/*
 * Pairs a news source's display name with its link, both set by the constructor.
 */
package com.belmevo.brpro.data;

import androidx.annotation.Keep;

@Keep
public class FTNewsLink {
    public String name;
    public String link;

    public FTNewsLink(String name, String link) {
        this.name = name;
        this.link = link;
    }
}
