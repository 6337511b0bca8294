/*
 * Adds a list of Glasses to the status data inherited from StatusInfo; the list stays null until
 * set.
 */
package cn.pritenia.Meiye.entity;

import cn.pritenia.Meiye.model.internet.bean.StatusInfo;

import java.util.List;

public class GlassesListResponse extends StatusInfo {
    private List<Glasses> glassesList;

    public List<Glasses> getGlassesList() {
        return glassesList;
    }

    public void setGlassesList(List<Glasses> glassesList) {
        this.glassesList = glassesList;
    }
}
