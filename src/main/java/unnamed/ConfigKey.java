package unnamed;

/**
 * Cloud config section names.
 */
public enum ConfigKey {
    safe_url_white_list,
    save_mult_cp
}
