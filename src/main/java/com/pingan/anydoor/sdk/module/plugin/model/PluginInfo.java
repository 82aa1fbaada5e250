/*
 * Describes one plugin entry of the plugin list and builds it from JSON. getPluginInfoListByJson
 * parses an array text and sends each element to getPluginInfoByJson. That method copies each
 * known key into the field of the same name and recurses for the nested pluginSet and
 * subPluginInfos arrays, so a set plugin becomes a tree of PluginInfo objects. Most values are
 * kept as the raw JSON strings; screenLoc is the one value read as an int, and isCenter is not
 * read from JSON. Equality depends on pluginUid alone, and clone makes a shallow copy whose lists
 * are shared with the original.
 */
package com.pingan.anydoor.sdk.module.plugin.model;

import com.pingan.anydoor.library.hflog.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 插件类
 */
public class PluginInfo implements Serializable, Cloneable {
    /**
     * 插件id String
     */
    public String pluginUid;
    /**
     * name String
     */
    public String name;
    /**
     * type String 面板的类型
     */
    public String type;

    /**
     * category String 分类
     */
    public String category;

    /**
     * colSpan 占用的列数
     */
    public String colSpan;

    /**
     * company String 插件开发商
     */
    public String company;
    /**
     * version String 插件版本号
     */
    public String version;
    /**
     * title String 面板标题
     */
    public String title;
    /**
     * detail String 面板描述信息
     */
    public String detail;
    /**
     * url String 链接
     */
    public String url;
    /**
     * h5BaseUrl String
     */
    public String h5BaseUrl;
    /**
     * h5Cacheable String H5缓存控制
     */
    public String h5Cacheable;

    /**
     * icon String 图标下载路径
     */
    public String icon;
    /**
     * iconColor String 图标背景色
     */
    public String iconColor;
    /**
     * updatedDate String 更新时间
     */
    public String updatedDate;

    /**
     * loc String 位置信息
     */
    public String loc;

    /**
     * bgImgs 背景图片地址列表
     */
    public List<String> bgImgs;

    /**
     * iconImg String 图标下载路径
     */
    public String iconImg;

    /**
     * 是否有消息
     */
    public String hasMessage;

    /**
     * MD5签名
     */
    public String md5Sign;

    /**
     * h5Time String
     */
    public String h5Time;

    /**
     * needLogin String 是否需要登录
     **/
    public String needLogin;

    /**
     * userSystem String 用户体系
     */
    public String userSystem;

    /**
     * pluginSet 插件集合
     */
    public List<PluginInfo> pluginSet;

    /**
     * subPluginInfos 子插件列表
     */
    public List<PluginInfo> subPluginInfos;

    /**
     * alias 别名
     */
    public String alias;
    /**
     * url4BadNetWork 网络不佳时使用的url地址
     */
    public String url4BadNetWork;
    /**
     * titleColor 标题颜色
     */
    public String titleColor;
    /**
     * detailColor 详情颜色
     */
    public String detailColor;
    /**
     * shape 形状
     */
    public String shape;

    /**
     * screenLoc 魔方位置信息
     */
    public int screenLoc;

    /**
     * messageUrl 消息地址
     */
    public String messageUrl;

    /**
     * isOperationMagnet 是否运营魔方
     */
    public String isOperationMagnet;

    /**
     * iconType 角标类型
     *
     */
    public String iconType;
    /**
     * iconTimeSpan 动画时间间隔
     *
     */
	public String iconTimeSpan;
    /**
     * iconStartTime 图标的开始时间
     *
     */
	public String iconStartTime;
    /**
     * iconEndTime 图标的结束时间
     *
     */
	public String iconEndTime;
    /**
     * iconVersion 图标版本号
     *
     */
	public String iconVersion;
    /**
     * displayScenarios	String 展示场景
     *
     */
	public String displayScenarios;
    /**
     * isHide String 是否隐藏
     *
     */
	public String isHide;
    /**
     * modle String 魔方模式
     *
     */
	public String modle;
    /**
     * isNewPlugin String 是否是新插件
     *
     */
	public String isNewPlugin;
    /**
     * pluginVersion String	插件的版本号
     *
     */
	public String pluginVersion;
    /**
     * autoDownload	String 该插件是否需要自动下载
     *
     */
	public String autoDownload;
    /**
     *  navigationVersion String 菜单版本
     **/
    public String navigationVersion;
    /**
     *  isJumpingApp String 是否是跳转app类型
     *
     */
    public String isJumpingApp;
    /**
     *  jumpingLink String 跳转链接
     *
     */
    public String jumpingLink;

    /**
     *  isPromptInstallation String 是否需要提示安装
     *
     */
    public String isPromptInstallation;

    /**
     *  jumpAppPackageAndroid String android包名
     *
     */
    public String jumpAppPackageAndroid;
    /**
     *  jumpAppVersionAndroid String android版本号
     *
     */
    public String jumpAppVersionAndroid;

    /**
     *  downloadTime String 下载时间
     *
     */
    public String downloadTime;

    /**
     * dataFrom 数据来源
     */
    public String dataFrom;
    /**
     * navigationUrl String 菜单url
     */
    public String navigationUrl;
    /**
     * navigationImg String 菜单图标地址
     */
    public String navigationImg;
    /**
     * isShowIcon 是否显示图标
     */
    public String isShowIcon;

    /**
     * getPluginInfoByJson never sets this flag, so it stays false until setCenter is called.
     */
    public boolean isCenter;

    /**
     * Leaves every reference field null, screenLoc at 0 and isCenter false; getPluginInfoByJson
     * starts from this state and fills only the keys it finds.
     */
    public PluginInfo() {

    }
    /**
     * Sets only pluginUid. Because equals compares uid alone, such an object can act as a key for
     * list lookups; for example, list.indexOf(new PluginInfo(id)) finds the full entry with that
     * uid.
     */
    public PluginInfo(String id) {
        pluginUid = id;
    }


    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }
    public String getPluginVersion() {
        return pluginVersion;
    }

    /**
     * This setter and setIsNewPlugin further down write the same isNewPlugin field, so either name
     * has the same effect.
     */
    public void setIsNewPlugins(String isNewPlugin) {
        this.isNewPlugin = isNewPlugin;
    }
    public String getIsNewPlugin() {
        return isNewPlugin;
    }

    public String getDisplayScenarios() {
		return displayScenarios;
	}

	public void setDisplayScenarios(String displayScenarios) {
		this.displayScenarios = displayScenarios;
	}

	public String getIconVersion() {
		return iconVersion;
	}

	public void setIconVersion(String iconVersion) {
		this.iconVersion = iconVersion;
	}

	public String getIconEndTime() {
		return iconEndTime;
	}

	public void setIconEndTime(String iconEndTime) {
		this.iconEndTime = iconEndTime;
	}

	public String getIconStartTime() {
		return iconStartTime;
	}

	public void setIconStartTime(String iconStartTime) {
		this.iconStartTime = iconStartTime;
	}

	public String getIconTimeSpan() {
		return iconTimeSpan;
	}

	public void setIconTimeSpan(String iconTimeSpan) {
		this.iconTimeSpan = iconTimeSpan;
	}

	public String getIconType() {
		return iconType;
	}

	public void setIconType(String iconType) {
		this.iconType = iconType;
	}

    public void setIsOperationMagnet(String isOperationMagnet) {
        this.isOperationMagnet = isOperationMagnet;
    }
    public String getIsOperationMagnet() {
        return isOperationMagnet;
    }

    public void setMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    /**
     * Stays 0 when the JSON has no screenLoc key, so 0 also means "not given".
     */
    public int getScreenLoc() {
		return screenLoc;
	}

	public void setScreenLoc(int screenLoc) {
		this.screenLoc = screenLoc;
	}

	public String getShape() {
		return shape;
	}

	public void setShape(String shape) {
		this.shape = shape;
	}

	public String getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}

	public String getDetailColor() {
		return detailColor;
	}

	public void setDetailColor(String detailColor) {
		this.detailColor = detailColor;
	}

	/**
	 * This pair and the getUrl4BadNetWork/setUrl4BadNetWork pair further down read and write the
	 * same url4BadNetWork field.
	 */
	public String getUrl4BadNetwork() {
		return url4BadNetWork;
	}

	public void setUrl4BadNetwork(String url4BadNetWork) {
		this.url4BadNetWork = url4BadNetWork;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * This is the list PluginData.getPluginInfoById searches when an entry's category is "SET".
	 * pluginSet, below, is filled from its own JSON key and is not used by that lookup.
	 */
	public List<PluginInfo> getSubPluginInfos() {
		return subPluginInfos;
	}

	public void setSubPluginInfos(List<PluginInfo> subPluginInfos) {
		this.subPluginInfos = subPluginInfos;
	}

	public List<PluginInfo> getPluginSet() {
		return pluginSet;
	}

	public void setPluginSet(List<PluginInfo> pluginSet) {
		this.pluginSet = pluginSet;
	}

	public String getUserSystem() {
		return userSystem;
	}

	public void setUserSystem(String userSystem) {
		this.userSystem = userSystem;
	}

	public String getNeedLogin() {
		return needLogin;
	}

	public void setNeedLogin(String needLogin) {
		this.needLogin = needLogin;
	}

	public String getH5Time() {
		return h5Time;
	}

	public void setH5Time(String h5Time) {
		this.h5Time = h5Time;
	}

	public String getMd5Sign() {
		return md5Sign;
	}

	public void setMd5Sign(String md5Sign) {
		this.md5Sign = md5Sign;
	}

	/**
	 * getMessage/setMessage use the same hasMessage field as getHasMessage/setHasMessage further
	 * down.
	 */
	public String getMessage() {
		return hasMessage;
	}

	public void setMessage(String hasMessage) {
		this.hasMessage = hasMessage;
	}

	/**
	 * Parsing leaves this null, not empty, when the JSON array is missing or empty.
	 */
	public List<String> getBgImgs() {
		return bgImgs;
	}

	public void setBgImgs(List<String> bgImgs) {
		this.bgImgs = bgImgs;
	}

	public String getIconImg() {
		return iconImg;
	}

	public void setIconImg(String iconImg) {
		this.iconImg = iconImg;
	}
	public String getCategory() {
		return category;
	}

	/**
	 * A value of "SET", in any letter case, makes PluginData.getPluginInfoById look among
	 * subPluginInfos instead of comparing this entry's own uid.
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	public String getColSpan() {
		return colSpan;
	}

	public void setColSpan(String colSpan) {
		this.colSpan = colSpan;
	}

	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}


	public String getPluginUid() {
		return pluginUid;
	}
	public void setPluginUid(String pluginUid) {
		this.pluginUid = pluginUid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * True only when colSpan is exactly the string "2"; null, " 2" or "2.0" all give false.
	 */
	public boolean isCategoryContent() {
		return "2".equals(this.getColSpan());
	}
	/**
	 * Maps colSpan to a count: "2" gives 2, and anything else, including null, "1" or "3", gives
	 * 1.
	 */
	public int getCategoryCount() {
		if(isCategoryContent()) return 2;
		return 1;
	}

	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public String getH5BaseUrl() {
		return h5BaseUrl;
	}
	public void setH5BaseUrl(String h5BaseUrl) {
		this.h5BaseUrl = h5BaseUrl;
	}
	public String getH5Cacheable() {
		return h5Cacheable;
	}
	public void setH5Cacheable(String h5Cacheable) {
		this.h5Cacheable = h5Cacheable;
	}
	public String getUpdatedDate() {
		return updatedDate;
	}
	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	@Override
	public PluginInfo clone() {
		try {
			PluginInfo cloneObject = (PluginInfo) super.clone();
			return cloneObject;
		} catch (CloneNotSupportedException e) {
		}
		return null;
	}
    public String getHasMessage() {
        return hasMessage;
    }
    public void setHasMessage(String hasMessage) {
        this.hasMessage = hasMessage;
    }
    public void setModle(String modle) {
        this.modle = modle;
    }
    public String getModle() {
        return modle;
    }

    public String getIsHide() {
        return isHide;
    }
    public void setIsHide(String isHide) {
        this.isHide = isHide;
    }

    public String getNavigationVersion() {
        return navigationVersion;
    }
    public void setNavigationVersion(String navigationVersion) {
        this.navigationVersion = navigationVersion;
    }

    public String getAutoDownload() {
		return autoDownload;
	}
	public void setAutoDownload(String autoDownload) {
		this.autoDownload = autoDownload;
	}
    public String getIsPromptInstallation() {
        return isPromptInstallation;
    }
    public void setIsPromptInstallation(String isPromptInstallation) {
        this.isPromptInstallation = isPromptInstallation;
    }

    public String getJumpingLink() {
        return jumpingLink;
    }
    public void setJumpingLink(String jumpingLink) {
        this.jumpingLink = jumpingLink;
    }
    public String getIsJumpingApp() {
        return isJumpingApp;
    }
    public void setIsJumpingApp(String isJumpingApp) {
        this.isJumpingApp = isJumpingApp;
    }
    public void setIsNewPlugin(String isNewPlugin) {
        this.isNewPlugin = isNewPlugin;
    }
    public String getUrl4BadNetWork() {
        return url4BadNetWork;
    }
    public void setUrl4BadNetWork(String url4BadNetWork) {
        this.url4BadNetWork = url4BadNetWork;
    }

	public boolean isCenter() {
		return isCenter;
	}

	public void setCenter(boolean isCenter) {
		this.isCenter = isCenter;
	}
    public String getJumpAppPackageAndroid() {
        return jumpAppPackageAndroid;
    }
    public void setJumpAppPackageAndroid(String jumpAppPackageAndroid) {
        this.jumpAppPackageAndroid = jumpAppPackageAndroid;
    }
    public String getJumpAppVersionAndroid() {
        return jumpAppVersionAndroid;
    }
    public void setJumpAppVersionAndroid(String jumpAppVersionAndroid) {
        this.jumpAppVersionAndroid = jumpAppVersionAndroid;
    }


    public String getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    @Override
	public boolean equals(Object obj) {
		if(obj != null && obj instanceof PluginInfo) {
			PluginInfo pb = (PluginInfo)obj;
			if(pb.getPluginUid() != null && pb.getPluginUid().equals(this.pluginUid))
				return true;
		}
		return false;
	}

    /**
     * Parses the text as a JSON array and returns the entries that parsed, in array order. Null is
     * returned for null or unparsable text and also for "[]", because the list is returned only
     * inside the non-empty branch. An array whose elements all fail to parse gives an empty list
     * instead of null.
     */
    public static List<PluginInfo> getPluginInfoListByJson(String pluginInfoListStr) {
        try {
            JSONArray pluginArray = new JSONArray(pluginInfoListStr);
            List<PluginInfo> list = new ArrayList<PluginInfo>();
            if (pluginArray.length() > 0) {
                for (int i = 0; i < pluginArray.length(); i++) {
                    // Each element is passed on as text. When getPluginInfoByJson returns null the
                    // element is dropped; for example, in an array of one valid object and the
                    // string "x", "x" fails to parse, so the list has size 1.
                    PluginInfo info = PluginInfo.getPluginInfoByJson(pluginArray.getString(i));
                    if (null != info)
                        list.add(info);
                }
                return list;
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return null;
    }

    /**
     * Builds one entry from JSON object text. Any exception, such as invalid text or a key holding
     * a value of the wrong kind for getJSONArray or getInt, abandons the whole entry and returns
     * null; no partly filled object escapes.
     */
    public static PluginInfo getPluginInfoByJson(String pluginInfoStr) {
        try {
            PluginInfo pluginInfo = new PluginInfo();
            JSONObject jsonobj = new JSONObject(pluginInfoStr);
            // Each key is read only when present, so an absent key leaves the field at its
            // default. The JSON key names are spelled exactly like the fields, including "modle"
            // and "url4BadNetWork".
            if (jsonobj.has("pluginUid")) {
                pluginInfo.setPluginUid(jsonobj.getString("pluginUid"));
            }
            if (jsonobj.has("name")) {
                pluginInfo.setName(jsonobj.getString("name"));
            }
            if (jsonobj.has("type")) {
                pluginInfo.setType(jsonobj.getString("type"));
            }
            if (jsonobj.has("category")) {
                pluginInfo.setCategory(jsonobj.getString("category"));
            }
            if (jsonobj.has("colSpan")) {
                pluginInfo.setColSpan(jsonobj.getString("colSpan"));
            }
            if (jsonobj.has("company")) {
                pluginInfo.setCompany(jsonobj.getString("company"));
            }
            if (jsonobj.has("version")) {
                pluginInfo.setVersion(jsonobj.getString("version"));
            }
            if (jsonobj.has("title")) {
                pluginInfo.setTitle(jsonobj.getString("title"));
            }
            if (jsonobj.has("detail")) {
                pluginInfo.setDetail(jsonobj.getString("detail"));
            }
            if (jsonobj.has("url")) {
                pluginInfo.setUrl(jsonobj.getString("url"));
            }
            if (jsonobj.has("icon")) {
                pluginInfo.setIcon(jsonobj.getString("icon"));
            }
            if (jsonobj.has("iconColor")) {
                pluginInfo.setIconColor(jsonobj.getString("iconColor"));
            }
            if (jsonobj.has("h5BaseUrl")) {
                pluginInfo.setH5BaseUrl(jsonobj.getString("h5BaseUrl"));
            }
            if (jsonobj.has("h5Cacheable")) {
                pluginInfo.setH5Cacheable(jsonobj.getString("h5Cacheable"));
            }
			if (jsonobj.has("updatedDate")) {
                pluginInfo.setUpdatedDate(jsonobj.getString("updatedDate"));
            }
            if (jsonobj.has("loc")) {
                pluginInfo.setLoc(jsonobj.getString("loc"));
            }
            if (jsonobj.has("bgImgs")) {
                // A bgImgs key whose value is not an array makes getJSONArray throw, which
                // discards the whole entry through the catch at the end.
                JSONArray bgImgsArray = jsonobj.getJSONArray("bgImgs");
                // An empty array leaves bgImgs null; only a non-empty array creates the list.
                if (bgImgsArray != null && bgImgsArray.length() > 0) {
                    List<String> bgImgs = new ArrayList<String>();
                    for (int i = 0; i < bgImgsArray.length(); i++) {
                        // Elements are converted with toString, so a number in the array is stored
                        // as its text.
                        bgImgs.add(bgImgsArray.get(i).toString());
                    }
                    pluginInfo.setBgImgs(bgImgs);
                }
            }
            if(jsonobj.has("iconImg")){
            	
            	pluginInfo.setIconImg(jsonobj.getString("iconImg"));
            }
            if(jsonobj.has("hasMessage")){
            	pluginInfo.setHasMessage(jsonobj.getString("hasMessage"));
            }
            if (jsonobj.has("h5Time")) {
                pluginInfo.setH5Time(jsonobj.getString("h5Time"));
            }
            if (jsonobj.has("md5Sign")) {
                pluginInfo.setMd5Sign(jsonobj.getString("md5Sign"));
            }
            if (jsonobj.has("needLogin")) {
                pluginInfo.setNeedLogin(jsonobj.getString("needLogin"));
            }
            if (jsonobj.has("userSystem")) {
                pluginInfo.setUserSystem(jsonobj.getString("userSystem"));
            }
            if (jsonobj.has("pluginSet")) {
                JSONArray pluginSetArray = jsonobj.getJSONArray("pluginSet");
                if (pluginSetArray != null && pluginSetArray.length() > 0) {
                    List<PluginInfo> plugins = new ArrayList<PluginInfo>();
                    for (int i = 0; i < pluginSetArray.length(); i++) {
                        // Each child is parsed by the same method, recursively, so a child can
                        // hold its own pluginSet. A child that fails to parse is added as a null
                        // entry, unlike getPluginInfoListByJson, which drops such entries.
                        PluginInfo subPlugin = getPluginInfoByJson(pluginSetArray.get(i).toString());
                        plugins.add(subPlugin);
                    }
                    pluginInfo.setPluginSet(plugins);
                }
            }
            // Same recursive parse as pluginSet, but into subPluginInfos, the list
            // PluginData.getPluginInfoById searches for SET entries; failed children again become
            // null entries.
            if (jsonobj.has("subPluginInfos")) {
                JSONArray pluginSetArray = jsonobj.getJSONArray("subPluginInfos");
                if (pluginSetArray != null && pluginSetArray.length() > 0) {
                    List<PluginInfo> subPlugins = new ArrayList<PluginInfo>();
                    for (int i = 0; i < pluginSetArray.length(); i++) {
                        PluginInfo subPlugin = getPluginInfoByJson(pluginSetArray.get(i).toString());
                        subPlugins.add(subPlugin);
                    }
                    pluginInfo.setSubPluginInfos(subPlugins);
                }
            }
            if (jsonobj.has("alias")) {
                pluginInfo.setAlias(jsonobj.getString("alias"));
            }
            if (jsonobj.has("url4BadNetWork")) {
                pluginInfo.setUrl4BadNetWork(jsonobj.getString("url4BadNetWork"));
            }
            if (jsonobj.has("titleColor")) {
                pluginInfo.setTitleColor(jsonobj.getString("titleColor"));
            }
            if (jsonobj.has("detailColor")) {
                pluginInfo.setDetailColor(jsonobj.getString("detailColor"));
            }
            if (jsonobj.has("shape")) {
                pluginInfo.setShape(jsonobj.getString("shape"));
            }
            if (jsonobj.has("screenLoc")) {
                // screenLoc is the only key read with getInt. A value that cannot be read as an
                // int throws, and the catch below turns that into a null result for the whole
                // entry.
                pluginInfo.setScreenLoc(jsonobj.getInt("screenLoc"));
            }
            if (jsonobj.has("messageUrl")) {
                pluginInfo.setMessageUrl(jsonobj.getString("messageUrl"));
            }
            if (jsonobj.has("isOperationMagnet")) {
            	pluginInfo.setIsOperationMagnet(jsonobj.getString("isOperationMagnet"));
            }
            if (jsonobj.has("iconType")) {
            	pluginInfo.setIconType(jsonobj.getString("iconType"));
            }
            if (jsonobj.has("iconTimeSpan")) {
            	pluginInfo.setIconTimeSpan(jsonobj.getString("iconTimeSpan"));
            }
            if (jsonobj.has("iconStartTime")) {
            	pluginInfo.setIconStartTime(jsonobj.getString("iconStartTime"));
            }
            if (jsonobj.has("iconEndTime")) {
            	pluginInfo.setIconEndTime(jsonobj.getString("iconEndTime"));
            }
            if (jsonobj.has("iconVersion")) {
            	pluginInfo.setIconVersion(jsonobj.getString("iconVersion"));
            }
            if (jsonobj.has("displayScenarios")) {
            	pluginInfo.setDisplayScenarios(jsonobj.getString("displayScenarios"));
            }
            if (jsonobj.has("isHide")) {
            	pluginInfo.setIsHide(jsonobj.getString("isHide"));
            }
            if (jsonobj.has("modle")) {
            	pluginInfo.setModle(jsonobj.getString("modle"));
            }
            if (jsonobj.has("isNewPlugin")) {
            	// Sets the same field that setIsNewPlugins writes.
            	pluginInfo.setIsNewPlugin(jsonobj.getString("isNewPlugin"));
            }
            if (jsonobj.has("pluginVersion")) {
                pluginInfo.setPluginVersion(jsonobj.getString("pluginVersion"));
            }
            if (jsonobj.has("autoDownload")) {
            	pluginInfo.setAutoDownload(jsonobj.getString("autoDownload"));
            }
            if (jsonobj.has("navigationVersion")) {
                pluginInfo.setNavigationVersion(jsonobj.getString("navigationVersion"));
            }
            if (jsonobj.has("isJumpingApp")) {
                pluginInfo.setIsJumpingApp(jsonobj.getString("isJumpingApp"));
            }
            if (jsonobj.has("jumpingLink")) {
                pluginInfo.setJumpingLink(jsonobj.getString("jumpingLink"));
            }
            if (jsonobj.has("isPromptInstallation")) {
                pluginInfo.setIsPromptInstallation(jsonobj.getString("isPromptInstallation"));
            }
            if (jsonobj.has("jumpAppPackageAndroid")) {
                pluginInfo.setJumpAppPackageAndroid(jsonobj.getString("jumpAppPackageAndroid"));
            }
            if (jsonobj.has("jumpAppVersionAndroid")) {
                pluginInfo.setJumpAppVersionAndroid(jsonobj.getString("jumpAppVersionAndroid"));
            }
            if (jsonobj.has("downloadTime")) {
                pluginInfo.setDownloadTime(jsonobj.getString("downloadTime"));
            }
            if (jsonobj.has("dataFrom")) {
                // These four fields have no setters, so the values are assigned straight to the
                // public fields.
                pluginInfo.dataFrom = jsonobj.getString("dataFrom");
            }
            if (jsonobj.has("navigationUrl")) {
                pluginInfo.navigationUrl = jsonobj.getString("navigationUrl");
            }
            if (jsonobj.has("navigationImg")) {
                pluginInfo.navigationImg = jsonobj.getString("navigationImg");
            }
            if (jsonobj.has("isShowIcon")) {
                pluginInfo.isShowIcon = jsonobj.getString("isShowIcon");
            }
            // Reached only when every present key was read without an exception.
            return pluginInfo;
        } catch (Exception e) {
            // A null or malformed input and a single bad field both end here, so callers get null
            // in every failure case without telling them apart.
            Logger.e(e);
        }
        return null;

    }

}
