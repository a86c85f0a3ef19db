package videocover;

/** Glide model of a video's cover frame: equal paths are one image. */
public class VideoCover {
    public final String path;

    public VideoCover(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VideoCover && path.equals(((VideoCover) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
