package greendroid.app;

import com.sybevo.android.greendroid.R;

/**
 * 表情常量：表情代码 [001]~[105] 依次对应下列图片与文字
 */
public class GDConstants {

	/** 表情图片，下标 0 对应 [001] */
	public static final int[] qqImgIdsP = {
			R.drawable.p000, R.drawable.p001, R.drawable.p002, R.drawable.p003, R.drawable.p004,
			R.drawable.p005, R.drawable.p006, R.drawable.p007, R.drawable.p008, R.drawable.p009,
			R.drawable.p010, R.drawable.p011, R.drawable.p012, R.drawable.p013, R.drawable.p014,
			R.drawable.p015, R.drawable.p016, R.drawable.p017, R.drawable.p018, R.drawable.p019,
			R.drawable.p020, R.drawable.p021, R.drawable.p022, R.drawable.p023, R.drawable.p024,
			R.drawable.p025, R.drawable.p026, R.drawable.p027, R.drawable.p028, R.drawable.p029,
			R.drawable.p030, R.drawable.p031, R.drawable.p032, R.drawable.p033, R.drawable.p034,
			R.drawable.p035, R.drawable.p036, R.drawable.p037, R.drawable.p038, R.drawable.p039,
			R.drawable.p040, R.drawable.p041, R.drawable.p042, R.drawable.p043, R.drawable.p044,
			R.drawable.p045, R.drawable.p046, R.drawable.p047, R.drawable.p048, R.drawable.p049,
			R.drawable.p050, R.drawable.p051, R.drawable.p052, R.drawable.p053, R.drawable.p054,
			R.drawable.p055, R.drawable.p056, R.drawable.p057, R.drawable.p058, R.drawable.p059,
			R.drawable.p060, R.drawable.p061, R.drawable.p062, R.drawable.p063, R.drawable.p064,
			R.drawable.p065, R.drawable.p066, R.drawable.p067, R.drawable.p068, R.drawable.p069,
			R.drawable.p070, R.drawable.p071, R.drawable.p072, R.drawable.p073, R.drawable.p074,
			R.drawable.p075, R.drawable.p076, R.drawable.p077, R.drawable.p078, R.drawable.p079,
			R.drawable.p080, R.drawable.p081, R.drawable.p082, R.drawable.p083, R.drawable.p084,
			R.drawable.p085, R.drawable.p086, R.drawable.p087, R.drawable.p088, R.drawable.p089,
			R.drawable.p090, R.drawable.p091, R.drawable.p092, R.drawable.p093, R.drawable.p094,
			R.drawable.p095, R.drawable.p096, R.drawable.p097, R.drawable.p098, R.drawable.p099,
			R.drawable.p100, R.drawable.p101, R.drawable.p102, R.drawable.p103, R.drawable.p104 };

	/** 表情文字，与 qqImgIdsP 一一对应 */
	public static final String[] qqImgTexts = {
			"微笑", "撇嘴", "色", "发呆", "得意", "流泪", "害羞", "闭嘴", "睡", "大哭",
			"尴尬", "发怒", "调皮", "呲牙", "惊讶", "难过", "酷", "冷汗", "抓狂", "吐",
			"偷笑", "可爱", "白眼", "傲慢", "饥饿", "困", "惊恐", "流汗", "憨笑", "大兵",
			"奋斗", "咒骂", "疑问", "嘘", "晕", "折磨", "衰", "骷髅", "敲打", "再见",
			"擦汗", "抠鼻", "鼓掌", "糗大了", "坏笑", "左哼哼", "右哼哼", "哈欠", "鄙视", "委屈",
			"快哭了", "阴险", "亲亲", "吓", "可怜", "菜刀", "西瓜", "啤酒", "篮球", "乒乓",
			"咖啡", "饭", "猪头", "玫瑰", "凋谢", "示爱", "爱心", "心碎", "蛋糕", "闪电",
			"炸弹", "刀", "足球", "瓢虫", "便便", "月亮", "太阳", "礼物", "拥抱", "强",
			"弱", "握手", "胜利", "抱拳", "勾引", "拳头", "差劲", "爱你", "NO", "OK",
			"爱情", "飞吻", "跳跳", "发抖", "怄火", "转圈", "磕头", "回头", "跳绳", "挥手",
			"激动", "街舞", "献吻", "左太极", "右太极" };
}
