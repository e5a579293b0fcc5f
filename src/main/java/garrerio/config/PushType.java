package garrerio.config;

/**
 * Push delivery channels chosen per Marketplace.
 */
public enum PushType {
	
	GCM,  //Google Cloud Messaging
	
	APM
}
