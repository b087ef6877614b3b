package ro.bradetia.domain.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A file's bytes with its media type and name. In JSON the bytes are written as Base64.
 */
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class MediaFileObj {
    private byte[] bytes;
    private String mediaType;
    private String name;
}
