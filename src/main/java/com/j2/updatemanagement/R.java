package com.j2.updatemanagement;

/**
 * The resource list.
 */
public final class R {
	private R() {
	}

	public static final class string {

		public static final int update_now = 2131559283;
		public static final int update_later = 2131559282;
		public static final int update_required = 2131559284;
		public static final int update_available = 2131559281;
		public static final int upgrade_optional_msg = 2131559296;
		public static final int upgrade_mandatory_with_date_msg = 2131559294;
		public static final int upgrade_mandatory_msg = 2131559293;
		public static final int optional_msg = 2131559037;
		public static final int mandatory_with_date_msg = 2131558956;
		public static final int mandatory_msg = 2131558955;
		public static final int ignore = 2131558897;
		public static final int ok_btn = 2131559033;

		private string() {
		}
	}

	public static final class color {
		public static final int tab_icon = 2131034312;
		public static final int dark_gray = 2131034190;
		public static final int black = 2131034146;
		public static final int white = 2131034322;
		public static final int ev_gray = 2131034210;
		public static final int transparent = 2131034317;
		public static final int white_transparent = 2131034323;
		public static final int black_transparent = 2131034147;

		private color() {
		}
	}

	public static final class layout {
		public static final int dialog_rounded = 2131361851;

		private layout() {
		}
	}

	public static final class id {
		public static final int dialog_button_negative = 2131230940;
		public static final int dialog_button_neutral = 2131230941;
		public static final int dialog_button_positive = 2131230942;
		public static final int dialog_message = 2131230943;
		public static final int dialog_title = 2131230944;
		public static final int btnArea = 2131230791;

		private id() {
		}
	}

	public static final class drawable {
		public static final int dialog_background = 2131165467;

		private drawable() {
		}
	}
}
