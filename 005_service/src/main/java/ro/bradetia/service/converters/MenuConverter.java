/*
 * Converts menus between the DTO form and the table entity form field by field, passing each menu
 * product through MenuProductConverter in both directions. Id, name, description and total price
 * copy straight across, so only the item lists need per-element conversion.
 */
package ro.bradetia.service.converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import ro.bradetia.domain.dto.MenuDto;
import ro.bradetia.domain.dto.MenuProductDto;
import ro.bradetia.domain.model.table.Menu;
import ro.bradetia.domain.model.table.MenuProduct;

public class MenuConverter {

    public static Menu convert(MenuDto menuDto) {
        Menu menu = new Menu();
        menu.setId(menuDto.getId());
        menu.setName(menuDto.getName());
        menu.setDescription(menuDto.getDescription());
        menu.setTotalPrice(menuDto.getTotalPrice());
        List<MenuProductDto> menuProductDtos = menuDto.getItems();
        // A DTO without items gets an empty, unmodifiable item list, so the loop below runs only
        // when a list was sent.
        if (menuProductDtos == null) {
            menu.setItems(Collections.emptyList());
            return menu;
        }
        List<MenuProduct> menuProducts = new ArrayList<>();
        for (MenuProductDto menuProductDto : menuProductDtos) {
            MenuProduct menuProduct = convertMenuProductDto(menuProductDto);
            menuProducts.add(menuProduct);
        }
        menu.setItems(menuProducts);
        return menu;
    }

    public static MenuDto convert(Menu menu) {
        List<MenuProduct> items = menu.getItems();
        // Each product goes through MenuProductConverter, which rebuilds its prime-product list
        // from the map and wraps the stored media bytes with a fixed image type and name.
        List<MenuProductDto> collect = items.stream().map(MenuProductConverter::convert).collect(Collectors.toList());
        return new MenuDto(menu.getId(), menu.getName(), menu.getDescription(), menu.getTotalPrice(), collect);
    }

    private static MenuProduct convertMenuProductDto(MenuProductDto menuProductDto) {
        return MenuProductConverter.convert(menuProductDto);
    }
}
