/*
 * Ad categories, each with a numeric code and a lowercase name. Parse maps a number and ParseType
 * matches a name case-insensitively; both return Null when nothing matches.
 */
package com.games.gp.sdks.ad.models;

public enum PushType {
	Null(-1, ""),AD(0, "ad"), Video(1, "video"), Banner(2, "banner"),Native(6, "native");

	public int value = 0;
	public String name = "";

	PushType(int pvalue, String pname) {
		this.value = pvalue;
		this.name = pname;
	}

	public static PushType Parse(int pNumber) {
		if (pNumber == 0) {
			return AD;
		} else if (pNumber == 1) {
			return Video;
		} else if (pNumber == 2) {
			return Banner;
		}else if(pNumber == 6){
			return Native;
		}

		return Null;
	}

	public static PushType ParseType(String type) {
		PushType finalType = Null;
		// A null type throws inside the loop, which is caught so Null is returned.
		try {
			PushType[] types = values();
			for (int i = 0; i < types.length; i++) {
				PushType t = types[i];

				if (type.toLowerCase().equals(t.name.toLowerCase()))
					return t;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return finalType;
	}

}
