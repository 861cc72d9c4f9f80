// Stand-in for the multiple-model library's SimpleItemEntity (github.chenupt.multiplemodel).
// Not the real library: a minimal holder written from how the app calls it.
package github.chenupt.multiplemodel;

/**
 * Holds one piece of content for a view model.
 */
public class SimpleItemEntity<T> {

    private T content;

    /** Sets the content. */
    public void setContent(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }
}
