/*
 * Maps /credentials to a REST controller that declares no handlers of its own beyond what
 * CommonController provides.
 */
package ro.bradetia.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import ro.bradetia.controller.common.CommonController;

@RestController
@RequestMapping("/credentials")
public class CredentialsController extends CommonController {
}
