/*
 * The order service adds a listing of one user's orders, where the user is given as an entity, not
 * an id.
 */
package ro.bradetia.dal.api;

import java.util.List;

import ro.bradetia.dal.CrudService;
import ro.bradetia.domain.model.table.Order;
import ro.bradetia.domain.model.table.UserDb;

public interface OrderService extends CrudService<Order> {

    List<Order> findAllByUser(final UserDb userDb);
}
