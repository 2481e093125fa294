package androidx.lifecycle.process;

/* Generated class from resource file */
public final class R {

	private R() {
	}
	// aapt resource value: 0x7F0800EF
	public static final class id {
		public static final int view_tree_lifecycle_owner = 0x7F0800EF;

		private id() {
		}
	}
}
