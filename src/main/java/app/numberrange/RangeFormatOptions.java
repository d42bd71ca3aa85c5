/*
 * Value object for number-range formatting settings. Its equals and hashCode cover both
 * formatters, collapse, identity fallback and locale.
 */
package app.numberrange;

import com.ibm.icu.number.NumberRangeFormatter;
import com.ibm.icu.number.s_2;
import com.ibm.icu.util.ULocale;

import java.util.Objects;

public class RangeFormatOptions {
	public s_2 firstFormatter;
	public s_2 secondFormatter;
	public NumberRangeFormatter.RangeCollapse collapse;
	public NumberRangeFormatter.RangeIdentityFallback identityFallback;
	public ULocale locale;
	/**
	 * Defaults to -1 and is left out of equals and hashCode, so objects that differ only here
	 * compare equal.
	 */
	public int rangeIndex = -1;
		
	@Override
	public boolean equals(Object other) {
		if (other == null) {
			return false;
		} else if (this == other) {
			return true;
		} else if (!(other instanceof RangeFormatOptions)) {
			return false;
		}
		
		RangeFormatOptions o = (RangeFormatOptions)other;
		// Objects.equals makes each field comparison null-safe, so two options with matching null
		// fields still compare equal.
		return Objects.equals(firstFormatter, o.firstFormatter)
				 && Objects.equals(secondFormatter, o.secondFormatter)
				 && Objects.equals(collapse, o.collapse)
				 && Objects.equals(identityFallback, o.identityFallback)
				 && Objects.equals(locale, o.locale);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(firstFormatter, secondFormatter, collapse, identityFallback, locale);
	}
	
}
