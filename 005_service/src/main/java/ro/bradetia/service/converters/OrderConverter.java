/*
 * Converts orders between the table entity, which keys quantities by PrimeProduct in a map, and
 * the DTO, which carries them as a list of product-quantity pairs.
 */
package ro.bradetia.service.converters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.bradetia.domain.dto.OrderDto;
import ro.bradetia.domain.model.PrimeProductWithQuantity;
import ro.bradetia.domain.model.table.Order;
import ro.bradetia.domain.model.table.PrimeProduct;

public class OrderConverter {

    public static OrderDto convert(Order order) {
        Map<PrimeProduct, Double> primeProducts = order.getPrimeProducts();
        List<PrimeProductWithQuantity> list = new ArrayList<>();
        // The list order follows the map's iteration order.
        for (Map.Entry<PrimeProduct, Double> pp : primeProducts.entrySet()) {
            list.add(new PrimeProductWithQuantity(pp.getKey(), pp.getValue()));
        }
        return new OrderDto(order.getId(), order.getName(), order.getCreatedDate(),
                order.getProvider(), list, order.isHasReceipt());
    }

    public static Order convert(OrderDto orderDto) {
        List<PrimeProductWithQuantity> primeProducts = orderDto.getPrimeProducts();
        Map<PrimeProduct, Double> map = new HashMap<>();
        // A product listed twice ends up as one map entry holding the last quantity, and the list
        // order is not kept by the HashMap.
        for (PrimeProductWithQuantity primeProduct : primeProducts) {
            map.put(primeProduct.getPrimeProduct(), primeProduct.getQuantity());
        }
        return new Order(orderDto.getId(), orderDto.getName(), orderDto.getProvider(), map, orderDto.isHasReceipt());
    }
}
