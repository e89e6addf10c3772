/*
 * Holder class that cannot be instantiated, nesting the TerminalPanels value type.
 */
package pl.aldelin.soga.mobile;

import unnamed.ValueObject;

public final class DialogParametryLogic {

	private DialogParametryLogic() {
	}

	public static final class TerminalPanels extends ValueObject {

		@Override
		public final boolean equals(Object obj) {
			// instanceof is false for null and for other types, and those cases return false.
			if (obj instanceof TerminalPanels) {
				return true;
			}
			return false;
		}

		@Override
		public final int hashCode() {
			return 0;
		}

		@Override
		public final String toString() {
			Object[] o = {};
			String[] k = "".isEmpty() ? new String[0] : "".split(";");
			// With no keys the loop never runs, so the result is "TerminalPanels[]".
			StringBuilder sb = new StringBuilder(this.getClass().getSimpleName()).append("[");
			for (int i = 0; i < k.length; i++) {
				sb.append(k[i]).append("=").append(o[i]);
				if (i != k.length - 1) {
					sb.append(", ");
				}
			}
			return sb.append("]").toString();
		}
	}
}
