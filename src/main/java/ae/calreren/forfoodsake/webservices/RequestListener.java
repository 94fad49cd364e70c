/*
 * Callback that the request tasks call from onPostExecute with their parsed result.
 */
package ae.calreren.forfoodsake.webservices;

public interface RequestListener<T> {
    void onCompleted(T result);
}
