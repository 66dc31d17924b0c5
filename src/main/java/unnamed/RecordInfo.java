/*
 * Plain mutable data holder with public fields; currency starts as "AED" and sortOrder as -1,
 * while the other fields take Java defaults of null, 0 or false.
 */
package unnamed;

public class RecordInfo {
    public String message;
    public String phone;
    public String email;
    public String address;
    public int count;
    public String title;
    public String description;
    public String code;
    public String token;
    public String label;
    public String imageUrl;
    public String currency = "AED";
    public int index;
    public long timestamp;
    public int level;
    public int type;
    public int quantity;
    public boolean enabled;
    public int sortOrder = -1;
}
