/*
 * An order service bean. Shared operations go through the injected repository, and the per-user
 * listing fetches the orders by way of their provider's owner and then turns the repository's
 * Iterable into a List.
 */
package ro.bradetia.dal.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Service;

import ro.bradetia.dal.CrudServiceImpl;
import ro.bradetia.dal.api.OrderService;
import ro.bradetia.dal.repositories.OrderRepository;
import ro.bradetia.domain.model.table.Order;
import ro.bradetia.domain.model.table.UserDb;

@Service
public class OrderServiceImpl extends CrudServiceImpl<Order> implements OrderService {

    private final OrderRepository repository;

    @Override
    public CrudRepository<Order, Long> getRepository() {
        return repository;
    }

    @Override
    public List<Order> findAllByUser(final UserDb userDb) {
        // The repository query follows each order's provider to its owning user, and the UserDb
        // entity itself is the value it matches.
        final Iterable<Order> orders = repository.findAllByProviderUserDb(userDb);
        final Iterator<Order> iterator = orders.iterator();
        final List<Order> list = new ArrayList<>();
        // The Iterable is copied into an ArrayList so callers get a List. An empty result gives an
        // empty list.
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        return list;
    }

    public OrderServiceImpl(final OrderRepository orderRepository) {
        this.repository = orderRepository;
    }
}
