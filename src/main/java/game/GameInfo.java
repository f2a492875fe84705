package game;

public class GameInfo {
	private GameInfo() {
	}

	/**
	 * Stays 0 until setMode runs, which is the only code here that assigns it.
	 */
	public static byte mode;

	public static String platformCode = "XX";
	public static boolean debugEnabled = false;
	public static boolean initialized = true;
	public static boolean cheatEnabled = false;

	public static void setMode() {
		mode = 2;
	}

	/**
	 * Most entries begin with a backslash-y-digit marker, and some strings switch markers
	 * mid-text, so keep these prefixes when editing wording.
	 */
	public static String[] copyrightInfo = { "\\y2游戏名称", "\\y1封印默示录", "\\y2版本号", "\\y1V1.0.0", "", "\\y2发行商",
			"\\y1示例发行商", "\\y2开发商", "\\y1示例开发商", "", "\\y2客服电话", "\\y1000-00000000", "\\y2客服邮箱",
			"\\y1support@mail.example", "", "\\y2版权说明",
			"\\y1示例开发商为封印默示录游戏的软件著作权人。示例开发商授权示例发行商在中国大陆从事本游戏的商业运营。示例发行商同时负责处理本游戏运营的相关客户服务及技术支持。" };

	/**
	 * Each inner array is one help section whose first element is its heading; the remaining
	 * elements are that section's lines.
	 */
	public static String[][] controlHelp = {
			{
					"\\y2【游戏描述】",
					"\\y1本作是全新的西式魔幻ARPG游戏，游戏以恶龙掳走美丽的少女作为开端，主角将扮演拯救少女，消灭恶龙，维护世界和平的勇者。在老勇者和炼金大师的帮助下，一步步成长，强大，最终面对恶龙...最终的结局如何，都要等待玩家在游戏中一一揭晓..." },
			{
					"\\y2【使用规则】",
					"\\y1使用\\y2数字键盘\\y1或\\y2导航键盘\\y1进行游戏操作，根据屏幕中出现的\\y2按键提示\\y1进行游戏。" },
			{
					"\\y2【菜单操作】",
					"\\y22：\\y1向上移动选项",
					"\\y28：\\y1向下移动选项",
					"\\y24：\\y1向左移动选项",
					"\\y26：\\y1向右移动选项",
					"\\y25：\\y1确定当前选项",
					"\\y2左软键：\\y1确定",
					"\\y2右软键：\\y1返回" },
			{ "\\y2【基本操作】", "\\y2大地图", "\\y34\\y1：左移动", "\\y36\\y1：右移动",
					"\\y32\\y1：向上移动", "\\y38\\y1：向下移动", "\\y35\\y1：攻击" },
			{ "\\y2【其它操作】", "\\y2左软键：\\y1菜单", "\\y2右软键：\\y1背包" },
			{ "\\y2【分解】", "\\y1没用的物品可以在背包中分解成金币！" } };
	public static String[] endingText = { "\\y1游戏结束" };

	/**
	 * Parallel to skillDescriptions by index, three entries each, so adding a skill means adding
	 * to both arrays at the same position.
	 */
	public static final String[] skillNames = { "一闪", "独孤九剑", "吸星大法" };
	public static final String[] skillDescriptions = {
			"\\y1快速的一击，是轻功中的上品！造成150%的伤害，每级上升10%。",
			"\\y1独孤九剑，独步江湖！造成200%的伤害，每级上升10%。",
			"\\y1吸星大法，御气伤人！造成300%的伤害，每级上升10%。" };

	/**
	 * Seven tip strings; the trailing comma before the closing brace adds no empty element.
	 */
	public static final String[] tips = { "\\y3随身商店中会出售常用的物品。", "\\y3没用的物品可以分解成金币",
			"\\y3强化高级装备才能更顺利的进行游戏。", "\\y3技能的熟练度需要通过不停使用才会得到提升。",
			"\\y3装备升级后属性会有很大的提升。", "\\y3装备是会损坏的！需要用\\y4天工宝玉\\y1复原！",
			"\\y3背包要经常进行清理。以免失去获得的物品。", };
}
