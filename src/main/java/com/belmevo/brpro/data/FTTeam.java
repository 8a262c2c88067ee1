/*
 * Team identity. fillTeamByKey sets the key and name and reuses the key as the flag picture name.
 */
package com.belmevo.brpro.data;

import androidx.annotation.Keep;

@Keep
public class FTTeam {

    public void fillTeamByKey(String key, String name) {
        this.key = key;
        this.name = name;
        this.flagPictureName = key;
    }

    public String name;
    public String key;
    public String flagPictureName;
}
