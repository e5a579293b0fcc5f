/*
 * Holds per-store settings: the default login method, the push service, whether ads show, and an
 * app page URL format with one %s slot. Each constant overrides only what differs, and the base
 * methods at the end supply the defaults.
 */
package garrerio.config;

public enum Marketplace {

	GOOGLE {
		@Override
		public LoginMethod getDefaultLoginMethod() {
			return LoginMethod.GOOGLEPLUS;
		}

		@Override
		public PushType getPushType() {
			return PushType.GCM;
		}

		@Override
		public String getMarketplaceAppURL() {
			return "market://details?id=%s";
		}
	},

	AMAZON {
		@Override
		public String getMarketplaceAppURL() {
			return "amzn://apps/android?p=%s";
		}
	},

	NOOK {
		@Override
		public boolean showAds() {
			return false;
		}
	},

	SAMSUNG {
		@Override
		public String getMarketplaceAppURL() {
			return "samsungapps://ProductDetail/%s";
		}
	},

	ANDROIDPIT {
		@Override
		public String getMarketplaceAppURL() {
			return "appcenter://package/%s";
		}
	},

	OTHER {};

	public LoginMethod getDefaultLoginMethod() {
		return LoginMethod.FACEBOOK;
	}

	public PushType getPushType() {
		return PushType.APM;
	}

	/**
	 * Null means no store page link is known for this store.
	 */
	public String getMarketplaceAppURL() {
		return null;
	}

	public boolean showAds() {
		return true;
	}
}
