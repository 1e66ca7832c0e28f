/*
 * Decides whether an id falls into a rollout bucket by hashing it with SHA-1. hashInRange joins a
 * prefix, the id and a suffix, reads the first five hex digits of the digest as a number from 0 to
 * 1048575, and tests it against start and end scaled by that maximum. matchesRatio uses the range
 * from 0 to the given fraction; matchesRange first parses a text range such as "10%,30%" into
 * fractions. An id gets the same result as long as the prefix and suffix values stay the same.
 */
package com.youku.rollout.range;

import android.text.TextUtils;

import com.youku.httpcommunication.HashConfig;
import com.youku.httpcommunication.HashPrefixProvider;

import java.security.MessageDigest;

public class HashRangeChecker {

	// 0xFFFFF: the largest value of the first five hex digits of the hash
	private static int HASH_RANGE_MASK = 1048575;

	/**
	 * percentage is a fraction, not a percent: 0.2 selects hash values from 0 to 209715.
	 */
	public static boolean matchesRatio( final String id, final double percentage ) throws Exception {
		return hashInRange( id, HashPrefixProvider.getPrefix(), HashConfig.suffix, 0, percentage );
	}

	public static boolean matchesRange( final String id, final String range ) throws Exception {
		// An unparsable range yields {0,0}, which hashInRange rejects because start >= end.
		return hashInRange( id, HashPrefixProvider.getPrefix(), HashConfig.suffix, parseRange( range )[0], parseRange( range )[1] );
	}

	private static double[] parseRange( final String range ) {

		// Stays {0,0} for empty input; on a parse error, values already set remain, e.g. a valid
		// start with a bad end keeps the start and leaves end 0.
		final double[] parsedRange = new double[] { 0D, 0D };
		if ( !TextUtils.isEmpty( range ) ) {
			try {
				String preParse = range.trim();
				// One double quote is stripped from each end, so a quoted value parses the same as
				// the bare one.
				if ( preParse.startsWith( "\"" ) ) {
					preParse = preParse.substring( 1, preParse.length() );
				}
				if ( preParse.endsWith( "\"" ) ) {
					preParse = preParse.substring( 0, preParse.length() - 1 );
				}
				// A single value means the range from 0 to it: "25%" gives {0, 0.25}, and "0.25"
				// gives the same.
				if ( preParse.indexOf( "," ) == -1 ) {
					if ( preParse.endsWith( "%" ) ) {
						parsedRange[1] = Double.parseDouble( preParse.substring( 0, preParse.length() - 1 ) );
						if ( parsedRange[1] != 0 ) {
							parsedRange[1] = parsedRange[1] / 100D;
						}
					} else {
						parsedRange[1] = Double.parseDouble( preParse );
					}
				} else {
					// Parts after the second are ignored; with nothing after the comma, reading
					// ranges[1] throws and the range stays {0,0}.
					final String[] ranges = preParse.split( "," );
					ranges[0] = ranges[0].trim();
					ranges[1] = ranges[1].trim();
					if ( ranges[0].endsWith( "%" ) ) {
						parsedRange[0] = Double.parseDouble( ranges[0].substring( 0, ranges[0].length() - 1 ) );
						if ( parsedRange[0] != 0 ) {
							parsedRange[0] = parsedRange[0] / 100D;
						}
					} else {
						parsedRange[0] = Double.parseDouble( ranges[0] );
					}

					if ( ranges[1].endsWith( "%" ) ) {
						parsedRange[1] = Double.parseDouble( ranges[1].substring( 0, ranges[1].length() - 1 ) );
						if ( parsedRange[1] != 0 ) {
							parsedRange[1] = parsedRange[1] / 100D;
						}
					} else {
						parsedRange[1] = Double.parseDouble( ranges[1] );
					}
				}
			} catch ( final Exception ignore ) {}

		}
		return parsedRange;

	}

	public static boolean hashInRange( final String salt, final String setName, final String contancatStr, final double start,
			final double end ) throws Exception {
		// Empty or reversed ranges match nothing, e.g. start 0.3 with end 0.3.
		if ( start >= end ) {
			return false;
		}
		try {
			final StringBuffer sb = new StringBuffer();
			sb.append( setName ).append( salt ).append( contancatStr );

			// The cast truncates: 0.5 × 1048575 = 524287.5 becomes 524287.
			final int intStart = (int) ( start * HASH_RANGE_MASK );
			final int intEnd = (int) ( end * HASH_RANGE_MASK );
			// Five hex digits give 20 bits, 0 to 1048575, the same span as HASH_RANGE_MASK.
			final String hashInt = sha1Hex( sb.toString() ).substring( 0, 5 );
			final String formhashInt = String.format( "0x%s", hashInt );
			// Both bounds are inclusive, so adjacent ranges 0–0.5 and 0.5–1 both match a hash
			// value of 524287.
			if ( Long.decode( formhashInt ) <= intEnd && Long.decode( formhashInt ) >= intStart ) {
				return true;
			} else {
				return false;
			}
		} catch ( final Exception e ) {
			// Any failure inside the try, such as the SHA1 digest being unavailable, is printed
			// and reported as no match instead of being thrown.
			e.printStackTrace();
			return false;
		}

	}

	private static String sha1Hex( final String str ) throws Exception {
		final MessageDigest md = MessageDigest.getInstance( "SHA1" );
		// getBytes uses the platform default charset, so non-ASCII ids are hashed in that
		// encoding.
		md.update( str.getBytes() );
		return toHex( md.digest() );
	}

	private static String toHex( final byte[] bytes ) {
		final StringBuilder s = new StringBuilder();
		for ( final byte b : bytes ) {
			// Masking with 0xFF maps negative bytes to 0–255, and the zero padding keeps two
			// digits per byte, so the first five characters always come from the first three
			// bytes.
			final String str = Integer.toHexString( 0xFF & b );
			if ( str.length() == 1 ) {
				s.append( "0" );
			}
			s.append( str );
		}
		return s.toString();
	}
}
