package unnamed;

/**
 * A token of the Parser, kept as a node of a doubly linked list.
 */
final class Token {  //package level access

   int number;
   Expression value;
   boolean leaf;       //true if the node is a known value
   Token next = null;
   Token prev = null;


   /**
    * number is used only when leaf is false, and value only when it is true.
    */
   Token(int n) //constructor for a non-leaf node
   {
      number = n;
      leaf = false;
   }

   Token(Expression n) //constructor for a leaf
   {
      value = n;
      leaf = true;
   }

   /**
    * Insert a new node after the current node.  Return a reference to the newly inserted node.
    *
    * @param n    node to be inserted
    * @return     newly inserted node
    */
   public final Token insertAfter(Token n) {
      // At the tail, n keeps its own next, so a whole chain starting at n is appended.
      if (next == null) {
         next = n;
         n.prev = this;
      } else {
         next.prev = n;
         n.next = next;
         next = n;
         n.prev = this;
      }
      return n;
   }

   /**
    * Return number / value as string (depending on type).
    *
    * @return  string representation of value
    */
   public final String toString() {
      if (leaf) {
         return value.toString();
      } else {
         return Integer.toString(number);
      }
   }

   /**
    * Remove this node from the list (and return its next pointer).
    */
   public final Token remove() {
      // prev must not be null, so the first node cannot be removed this way. This node's own links
      // are left as they are.
      prev.next = next;
      if (next != null) {
         next.prev = prev;
      }
      return next;
   }

   /**
    * Replace this node and all nodes after it with another node.
    */
   public final Token replaceWith(Token node) {
      // Everything after this node is cut off. node keeps its next, so a chain can be spliced in;
      // null truncates the list.
      prev.next = node;
      if (node != null) {
         node.prev = prev;
      }
      return node;
   }
}
