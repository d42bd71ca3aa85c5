/*
 * Plain data holder for one ad request. It carries a key, a label, a target URL, an image URL and
 * a priority, through public fields and matching getters.
 */
package ads;

public class AdRequest2 {
    public String url;
    public String key;

    public Integer getPriority() {
        return priority;
    }

    public Integer priority;
    public String imageUrl;
    public String label;

    /**
     * The two-argument form leaves url, imageUrl and priority null, so callers must null-check
     * getPriority before unboxing it.
     */
    public AdRequest2(String key, String label) {
        this(key, label, null, null, null);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public AdRequest2(String key, String label, String url, String imageUrl, Integer priority) {
        this.key = key;
        this.label = label;
        this.url = url;
        this.imageUrl = imageUrl;
        this.priority = priority;
    }


}
