package unnamed;

import java.util.List;

/**
 * Page-level helpers: the launcher that opens module pages (none until the host sets one).
 */
public class ConversationUtils {
    public static ModuleLauncher launcher;

    public static ModuleLauncher getLauncher() {
        return launcher;
    }

    /** The page stack the host runs its pages in (none until the host sets one). */
    public static FragmentStackManager stackManager;

    public static List<Conversation> getConversationList() {
        return stackManager == null ? null : stackManager.getFragments();
    }

    public static AlertViewHolder getConversation(int index) {
        return getConversationList().get(index);
    }
}
