package co.ls.logicsticmarket.Model;

/**
 * The logged-in user, read with Gson from the "user_detail" JSON that the app stores.
 */
public class User {
    private String user_type;

    public String getUser_type() {
        return user_type;
    }
}
