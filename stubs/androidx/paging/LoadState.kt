// Stand-in for paging 3's LoadState (paging 3 is not served here; the lists page with paging 2):
// only the members the app's list listeners use.
package androidx.paging

sealed class LoadState(val endOfPaginationReached: Boolean) {
    class NotLoading(endOfPaginationReached: Boolean) : LoadState(endOfPaginationReached)
    object Loading : LoadState(false)
    class Error(val error: Throwable) : LoadState(false)
}
