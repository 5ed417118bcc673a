/*
 * Holds the app's shared color tables and the day-name string resources. Every color array has
 * seven six-digit hex strings in #RRGGBB form, and WEEKNANME has seven entries from Sunday to
 * Saturday, so any index used with them must stay from 0 to 6.
 */
package info.androidx.handcalenf;

/**
 * 共通クラスです
 *
 */
public class ConstApp  {

		/**
		 * The arrays are final only as references; any code that reaches them can still reassign
		 * their elements.
		 */
		public static final String[] CALENDERBACKCOLOR = {"#FFF2F2", "#FFF2F2", "#ffffff", "#ffffff", "#ffffff", "#FFF2F2", "#FFF2F2"};

		// 一覧リストの色
		public static final String[] CALENDERLISTBACKCOLOR = {"#FFF2F2", "#FFF2F2", "#FAEBBC", "#FAD1D1", "#BECDFD", "#FFF2F2", "#FFF2F2"};

		/**
		 * This array, CALENDERTITLESUNCOLOR, FONT_SUNCOLOR and TODAYTITLECOLOR hold the same
		 * values but are separate arrays, so changing one leaves the others as they are.
		 */
		public static final String[] CALENDERTITLE_FONTCOLOR = {"#B35900", "#8ABF00", "#B5D900", "#CC0000", "#003378", "#B45A6E", "#6C4D73"};

		public static final String[] CALENDERTITLECOLOR = {"#8C8C8C", "#8C8C8C", "#8C8C8C", "#8C8C8C", "#8C8C8C", "#8C8C8C", "#8C8C8C"};
		/**
		 * Holds the same values as FONT_WEEKTITLESATCOLOR, but the two are separate arrays.
		 */
		public static final String[] FONT_WEEKTITLECOLOR = {"#ffffff", "#ffffff", "#FFF2F2", "#ffffff", "#ffffff", "#FFF2F2", "#FFF2F2"};

		public static final String[] CALENDERTITLESUNCOLOR = {"#B35900", "#8ABF00", "#B5D900", "#CC0000", "#003378", "#B45A6E", "#6C4D73"};
		/**
		 * Holds the same values as TODAYTITLE_FONTCOLOR, again as a separate array.
		 */
		public static final String[] FONT_WEEKTITLESUNCOLOR = {"#ffffff", "#ffffff", "#000000", "#ffffff", "#ffffff", "#FFF2F2", "#FFF2F2"};

		/**
		 * Holds the same values as FONT_SATCOLOR.
		 */
		public static final String[] CALENDERTITLESATCOLOR = {"#664F2E", "#664F2E", "#664F2E", "#664F2E", "#664F2E", "#664F2E", "#664F2E"};
		public static final String[] FONT_WEEKTITLESATCOLOR = {"#ffffff", "#ffffff", "#FFF2F2", "#ffffff", "#ffffff", "#FFF2F2", "#FFF2F2"};

		public static final String[] TODOCOLOR = {"#D9850E", "#A7BF69", "#FABC00", "#FA6C6C", "#136DE8", "#FFBEBE", "#B480BF"};

		public static final String[] ETCTODOCOLOR = {"#FAB4FF", "#FAB4FF", "#FAB4FF", "#FAB4FF", "#FAB4FF", "#FAB4FF", "#FAB4FF"};

		public static final String[] NOTODOCOLOR = {"#ffffff", "#ffffff", "#ffffff", "#ffffff", "#ffffff", "#FFF2F2", "#FFF2F2"};

		public static final String[] NOCOLOR = {"#ffffff", "#ffffff", "#FAEBBC", "#FADADA", "#ffffff", "#FFF2F2", "#FFF2F2"};

		/**
		 * This array and FONT_NOCOLOR repeat a single value in all seven entries.
		 */
		public static final String[] FONT_TODAYCOLOR = {"#000000", "#000000", "#000000", "#000000", "#000000", "#000000", "#000000"};

		public static final String[] FONT_TODAYNOWCOLOR = {"#4256FF", "#4256FF", "#4256FF", "#4256FF", "#4256FF", "#4256FF", "#4256FF"};

		public static final String[] FONT_TODAYNOWSELECOLOR = {"#4256FF", "#4256FF", "#4256FF", "#4256FF", "#76D0FD", "#4256FF", "#1421FD"};
		
		public static final String[] FONT_SUNCOLOR = {"#B35900", "#8ABF00", "#B5D900", "#CC0000", "#003378", "#B45A6E", "#6C4D73"};

		public static final String[] FONT_SATCOLOR = {"#664F2E", "#664F2E", "#664F2E", "#664F2E", "#664F2E", "#664F2E", "#664F2E"};

		public static final String[] FONT_NOCOLOR = {"#000000", "#000000", "#000000", "#000000", "#000000", "#000000", "#000000"};


		public static final String[] TODAYTITLECOLOR = {"#B35900", "#8ABF00", "#B5D900", "#CC0000", "#003378", "#B45A6E", "#6C4D73"};
		public static final String[] TODAYTITLE_FONTCOLOR = {"#ffffff", "#ffffff", "#000000", "#ffffff", "#ffffff", "#FFF2F2", "#FFF2F2"};

		public static final String[] BUYMAINBACKCOLOR = {"#D9850E", "#A7BF69", "#FABC00", "#FA6C6C", "#136DE8", "#FFBEBE", "#B480BF"};

		// 曜日名
		public static final Integer[] WEEKNANME = {R.string.sun, R.string.mon, R.string.tue, R.string.wed, R.string.thu, R.string.fri, R.string.sat};
  }
