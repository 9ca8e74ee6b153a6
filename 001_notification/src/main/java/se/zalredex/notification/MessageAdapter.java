/*
 * Common contract that each delivery adapter implements for adding and removing messages by id.
 */
package se.zalredex.notification;

interface MessageAdapter {
    void add(Message message);
    void remove(int id);
    void removeAll();
}
