/*
 * Order persistence; the one custom query matches orders whose provider belongs to the given user,
 * via the provider.userDb path.
 */
package ro.bradetia.dal.repositories;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import ro.bradetia.domain.model.table.Order;
import ro.bradetia.domain.model.table.UserDb;

@Repository
public interface OrderRepository extends JpaRepository<Order, Long> {
    Iterable<Order> findAllByProviderUserDb(UserDb userDB);
}
