// Stand-in for the in-house attribution SDK (com.yj.attribution), not in the registry: it keeps its ids and values locally and reports to no service.
package com.yj.attribution.bean;

public class CustomAttributionBean {
    private String deepLink;
    private String channelType;
    private boolean valid;
    private CampaignDetailBean campaignDetails;
    private LastAttributionExtend lastAttributionExtend;
    private FirstAttributionExtend firstAttributionExtend;

    public String getDeepLink() { return deepLink; }
    public String getChannelType() { return channelType; }
    public boolean isValid() { return valid; }
    public CampaignDetailBean getCampaignDetails() { return campaignDetails; }
    public LastAttributionExtend getLastAttributionExtend() { return lastAttributionExtend; }
    public FirstAttributionExtend getFirstAttributionExtend() { return firstAttributionExtend; }

    public static class CampaignDetailBean {
        private String accountId, campaignName, campaignId, adsetName, adsetId, adName, adId;
        private long selfAttributionTime;

        public String getAccountId() { return accountId; }
        public String getCampaignName() { return campaignName; }
        public String getCampaignId() { return campaignId; }
        public String getAdsetName() { return adsetName; }
        public String getAdsetId() { return adsetId; }
        public String getAdName() { return adName; }
        public String getAdId() { return adId; }
        public long getSelfAttributionTime() { return selfAttributionTime; }
    }

    public static class LastAttributionExtend {
        private String lastSelfAccountId, lastSelfCampaignName, lastSelfCampaignId, lastSelfAdsetName, lastSelfAdsetId, lastSelfAdName, lastSelfAdId;
        private long lastSelfAttributionTime;

        public String getLastSelfAccountId() { return lastSelfAccountId; }
        public String getLastSelfCampaignName() { return lastSelfCampaignName; }
        public String getLastSelfCampaignId() { return lastSelfCampaignId; }
        public String getLastSelfAdsetName() { return lastSelfAdsetName; }
        public String getLastSelfAdsetId() { return lastSelfAdsetId; }
        public String getLastSelfAdName() { return lastSelfAdName; }
        public String getLastSelfAdId() { return lastSelfAdId; }
        public long getLastSelfAttributionTime() { return lastSelfAttributionTime; }
    }

    public static class FirstAttributionExtend {
        private String firstSelfMediaSource, firstSelfAccountId, firstSelfAdId, firstSelfAdName, firstSelfAdsetId, firstSelfAdsetName, firstSelfCampaignId, firstSelfCampaignName;
        private long firstSelfAttributionTime, firstInstallTime, firstActiveTime;

        public String getFirstSelfMediaSource() { return firstSelfMediaSource; }
        public long getFirstSelfAttributionTime() { return firstSelfAttributionTime; }
        public String getFirstSelfAccountId() { return firstSelfAccountId; }
        public String getFirstSelfAdId() { return firstSelfAdId; }
        public String getFirstSelfAdName() { return firstSelfAdName; }
        public String getFirstSelfAdsetId() { return firstSelfAdsetId; }
        public String getFirstSelfAdsetName() { return firstSelfAdsetName; }
        public String getFirstSelfCampaignId() { return firstSelfCampaignId; }
        public String getFirstSelfCampaignName() { return firstSelfCampaignName; }
        public long getFirstInstallTime() { return firstInstallTime; }
        public long getFirstActiveTime() { return firstActiveTime; }
    }
}
