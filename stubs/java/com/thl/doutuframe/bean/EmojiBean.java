/* Replacement for the framework's emoji bean: an emoji as the server sends it (F_* fields), with
 * its downloaded file and GIF flag; a LitePal row for its subclasses. */
package com.thl.doutuframe.bean;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

public class EmojiBean extends LitePalSupport implements Serializable {
    private String F_Id;
    private String F_Title;
    private String F_OutUrls;
    private int F_Type;
    private int gif;
    private String localPath;

    /** The emoji's own id, as the server gives it. */
    public String getId() {
        return F_Id;
    }

    public String getF_Id() {
        return F_Id;
    }

    public void setF_Id(String f_Id) {
        F_Id = f_Id;
    }

    public String getF_Title() {
        return F_Title;
    }

    public void setF_Title(String f_Title) {
        F_Title = f_Title;
    }

    public String getF_OutUrls() {
        return F_OutUrls;
    }

    public void setF_OutUrls(String f_OutUrls) {
        F_OutUrls = f_OutUrls;
    }

    public int getF_Type() {
        return F_Type;
    }

    public int isGif() {
        return gif;
    }

    public void setGif(int gif) {
        this.gif = gif;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    protected <T extends EmojiBean> T copyFrom(EmojiBean parent) {
        F_Id = parent.F_Id;
        F_Title = parent.F_Title;
        F_OutUrls = parent.F_OutUrls;
        F_Type = parent.F_Type;
        gif = parent.gif;
        localPath = parent.localPath;
        @SuppressWarnings("unchecked") T self = (T) this;
        return self;
    }
}
