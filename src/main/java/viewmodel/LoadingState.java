package viewmodel;

/**
 * What the wall is waiting for: the chat's messages, the location fix, or the messages near a new
 * location.
 */
public class LoadingState {

    private final boolean loadingChat;
    private final boolean loadingLocation;
    private final boolean loadingNearby;

    public LoadingState(boolean loadingChat, boolean loadingLocation, boolean loadingNearby) {
        this.loadingChat = loadingChat;
        this.loadingLocation = loadingLocation;
        this.loadingNearby = loadingNearby;
    }

    public boolean isLoadingChat() {
        return loadingChat;
    }

    public boolean isLoadingLocation() {
        return loadingLocation;
    }

    public boolean isLoadingNearby() {
        return loadingNearby;
    }
}
