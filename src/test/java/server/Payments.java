package server;

/** Test code only: the payment that the backend replacement never makes by itself (see PayApi). */
public final class Payments {
    private Payments() {
    }

    /** The user has paid for the book: pays the user's open orders of it, or records one paid order by hand. */
    public static void markPaid(int userId, int bookId) {
        Store.User user = Store.user(userId);
        boolean found = false;
        for (PayApi.Order order : PayApi.orders(user)) {
            if (order.bookId == bookId && order.paidAt == 0) {
                order.paidAt = System.currentTimeMillis();
                found = true;
            }
        }
        if (!found) {
            PayApi.Order order = new PayApi.Order(userId, bookId, "0", 99);
            order.paidAt = System.currentTimeMillis();
            PayApi.add(user, order);
        }
    }
}
