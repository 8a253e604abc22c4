package unnamed;

public interface ChannelHandle {
}
