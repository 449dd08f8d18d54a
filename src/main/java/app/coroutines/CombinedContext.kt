/*
 * Holds a coroutine context as a chain of nodes, each with one element and a left link to the
 * rest, ending in a context that is not a node. get walks from the newest element leftward, fold
 * visits the oldest first, and minusKey rebuilds only the nodes in front of a removed element
 * while sharing the rest. Equality ignores order: it needs the same length and every element found
 * by key in the other chain.
 */
package app.coroutines

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Combined context consisting of an [element] and a [left] context,
 * where [left] is effectively a persistent linked list of context elements.
 */
internal class CombinedContext(
    val element: CoroutineContext.Element,
    val left: CoroutineContext,
) : CoroutineContext, Serializable {

    override fun equals(other: Any?): Boolean {
        return this === other ||
                other is CombinedContext
                && other.size() == size()
                && other.containsAll(this)
    }

    /**
     * Summing hashes down the chain makes the hash independent of element order, which matches
     * equals.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        // Removing the head's key returns left as it is, with no copying.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // Returning this when nothing changed keeps identity, and a single remaining element
            // is returned without a wrapping node.
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    private fun size(): Int {
        // Two counts this node's element plus the non-node context ending the chain, taken as one
        // element.
        var size = 2
        var cur = left
        while (true) {
            if (cur !is CombinedContext) return size
            size++
            cur = cur.left
        }
    }

    private fun contains(element: CoroutineContext.Element): Boolean = get(element.key) == element

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return contains(next as CoroutineContext.Element)
            }
        }
    }

    override fun toString(): String =
        "[" + fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"
}
