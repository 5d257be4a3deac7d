/*
 * Maps an ActiveAndroid table that records downloaded CAD files per logged-in user, holding each
 * file's id, local path and name.
 */
package com.brarivan.glt.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.cy.app.UtilContext;
import com.brarivan.glt.common.PersonCenter;

/**
 * 已经下载过的cad列表 信息，本地创建一个表保持
 */
@Table(name = "DBDownloadCad")
public class DBDownloadCad extends Model {
    @Column(name = "cadId")
    public String cadId;
    @Column(name = "logUserId")
    public String logUserId;// 用户ID
    @Column(name = "cadPath")
    public String cadPath;// cad路径
    @Column(name = "cadName")
    public String cadName;// cad名称

    /**
     * 根据cadId查询数据库，查询是否有这个cad
     */
    public static DBDownloadCad queryCadisExists(String cadId) {
        try {
            // Matches on both the cadId and the current user's id from PersonCenter, so a download
            // made under another account is not found. Any exception is swallowed and null is
            // returned.
            DBDownloadCad downloadCad = new Select().from(DBDownloadCad.class).where("cadId = ? and logUserId = ?", cadId, PersonCenter.getInstance(UtilContext.getContext()).getUserId()).executeSingle();
            if (downloadCad != null) {
                return downloadCad;
            }
        } catch (Exception e) {
        }
        return null;
    }

}
