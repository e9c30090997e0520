/*
 * Holds one entry of a tool list: a display name, an optional link, an icon given either as a
 * resource id or as an image URL, and a tool type chosen from the TT_ constants. Each constructor
 * sets only some fields, and the rest keep their field defaults. For example, the name-only
 * constructor leaves mResID at 0, mResUrl and mUrl empty, and mToolType at TT_OPEN_NUM.
 */
package com.syteza.cocos.core;

public class ToolItem {
    public String mName = "工具小助手";
    public String mUrl = "";
    
    /**
     * 0 is the default and means no local icon resource was given, as happens with the name-only
     * and resUrl constructors.
     */
    public int mResID = 0;
    public String mResUrl = "";
    /**
     * The constants below are plain ints and are not checked anywhere here, so any int passed to a
     * constructor is stored as it is.
     */
    public int mToolType = TT_OPEN_NUM;
    
    /** 开奖 */
    public static final int TT_OPEN_NUM = 0;
    /** 趋势 */
    public static final int TT_TREND = 1;
    /** 精选 */
    public static final int TT_SELECTION = 2;
    /** 资讯 */
    public static final int TT_NEWS = 3;
    /** 扫码 */
    public static final int TT_SCAN = 4;
    /** 预测 */
    public static final int TT_PREDICTION = 5;
    public static final int TT_DNA = 6;
    /** 排行榜 */
    public static final int TT_RANK = 7;
    /** 直播室 */
    public static final int TT_LIVE = 8;
    /** 历史 */
    public static final int TT_HISTORY = 9;
    /** 倾向分析 */
    public static final int TT_QINGXIANG = 10;
    /** 计算器 */
    public static final int TT_COMPUTE = 11;
    /** 地图 */
    public static final int TT_MAP = 12;
    /** 明星榜 */
    public static final int TT_STAR = 13;
    public static final int TT_PAIJIANG = 14;
    /** 幸运号码 */
    public static final int TT_XINGYUNHAO = 15;
    /** 皇道吉日 */
    public static final int TT_HUANGDAOJIRI = 16;
    /** 号码相似度 */
    public static final int TT_NUMSLIKE = 17;
    /** 网址之家 */
    public static final int TT_WEB = 18;
    /** 工具箱 */
    public static final int TT_TOOLS = 19;
    /** 开奖 */
    public static final int TT_OPENS = 20;
    /** 分析专区 */
    public static final int TT_ZONE = 21;
    /** 大师汇 */
    public static final int TT_MASTER = 22;
    /** 九宫棋 */
    public static final int TT_NINERING = 23;
    public static final int TT_HOLD = 24;
    /** 我要支持 **/
    public static final int TT_SUPPORT = 25;
    /** 球赛转播 **/
    public static final int TT_ZHUAN = 26;
    /** 赛事时间表 **/
    public static final int TT_TIMELINE = 27;
    public static final int TT_HOTGO = 28;
    /** 比分PK **/
    public static final int TT_PK = 29;
    /** 聊天 **/
    public static final int TT_LIVECHAT = 30;

    public ToolItem(String name){
        this.mName = name;
    }


    public ToolItem(int resID,String name){
        this.mResID = resID;
        this.mName = name;
    }
    /**
     * This is the only constructor that sets mResUrl, and it leaves mResID at 0, so an item built
     * here carries a remote icon and no resource id.
     */
    public ToolItem(String resUrl,String name,int toolType,String url){
        this.mResUrl = resUrl;
        this.mName = name;
        this.mToolType = toolType;
        this.mUrl = url;
    }
    /**
     * This leaves mUrl as the empty string, so the item has a type but no link.
     */
    public ToolItem(int resID,String name,int toolType){
        this.mResID = resID;
        this.mName = name;
        this.mToolType = toolType;
    }
    public ToolItem(int resID,String name,int toolType,String url){
        this.mResID = resID;
        this.mName = name;
        this.mToolType = toolType;
        this.mUrl = url;
    }
}
